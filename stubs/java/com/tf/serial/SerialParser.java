/*
 * Stand-in for the maker's serial number parser. It reads every key as an invalid serial number.
 */
package com.tf.serial;

public class SerialParser {
	public static SerialNumber parse(String key) {
		return new SerialNumber();
	}

	public static SerialNumber parseAlternate(String key) {
		return new SerialNumber();
	}
}
