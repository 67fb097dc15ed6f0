package com.tf.common.debug;

import java.io.PrintStream;

/**
 * Debug output of the Webtop. Both flags come from the tfo.debug property when the class loads;
 * callers guard their log calls with them.
 */
public class DebugLog {

	/**
	 * True only when the property reads "true", in any case; unset means off.
	 */
	public static boolean enabled = Boolean.getBoolean("tfo.debug");

	/**
	 * A copy taken when the class loads; changing enabled later does not change DEBUG.
	 */
	public static boolean DEBUG = enabled;

	private static PrintStream out = System.out;

	public static void setOutput(PrintStream output) {
		out = output;
	}

	public static void log(String tag, Object msg) {
		out.println("[" + tag + "] " + msg);
	}

	/**
	 * Errors are printed whether or not debugging is on.
	 */
	public static void error(String msg) {
		System.err.println(msg);
	}
}
