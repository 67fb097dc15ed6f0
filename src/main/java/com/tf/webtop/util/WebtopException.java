/*
 * Checked exception built with no message or with a caller-supplied message.
 */
package com.tf.webtop.util;

public class WebtopException extends Exception {
	public WebtopException() {
		super();
	}
	
	public WebtopException(String msg) {
		super(msg);
	}
}
