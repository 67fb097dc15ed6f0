package com.tf.common.manager;

import java.util.Vector;

public class StringSplitter {

	/**
	 * Splits at each occurrence of the literal separator. A trailing separator gives no empty last
	 * token: "Write|Run|" gives "Write" and "Run"; inner empty tokens are kept.
	 */
	public static String[] split(String text, String separator) {
		Vector tokens = new Vector();
		int start = 0;
		int end;
		while ((end = text.indexOf(separator, start)) != -1) {
			tokens.addElement(text.substring(start, end));
			// Skips the whole separator, so separators of several characters work.
			start = end + separator.length();
		}
		// Empty text gives an empty array, not one empty token.
		if (start < text.length()) {
			tokens.addElement(text.substring(start));
		}
		String[] result = new String[tokens.size()];
		tokens.copyInto(result);
		return result;
	}
}
