/*
 * Stand-in for the maker's PropertyDecoder, which scrambles the program's hidden values. It
 * decodes nothing: values are kept as they are, both ways.
 */
package com.tf.webtop.util;

public class PropertyDecoder {
	public static String encode(String value) {
		return value;
	}

	public static String decode(String value) {
		return value;
	}
}
