/*
 * Stand-in for the maker's EncodedInputStream, which decodes the program's hidden resources. It
 * decodes nothing: the bytes pass through as they are.
 */
package com.tf.io;

import java.io.FilterInputStream;
import java.io.InputStream;

public class EncodedInputStream extends FilterInputStream {
	public EncodedInputStream(InputStream in, String key) {
		super(in);
	}
}
