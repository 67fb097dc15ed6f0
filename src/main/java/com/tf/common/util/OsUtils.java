/*
 * Tells platforms apart by substring tests on os.name, read afresh at each call.
 */
package com.tf.common.util;

import java.util.Locale;

public class OsUtils {

	private static String osName() {
		// Locale.US keeps lower-casing stable under any default locale.
		return System.getProperty("os.name", "").toLowerCase(Locale.US);
	}

	public static boolean isWindows() {
		return osName().indexOf("windows") > -1;
	}

	public static boolean isMac() {
		return osName().indexOf("mac os") > -1;
	}

	public static boolean isLinux() {
		return osName().indexOf("linux") > -1;
	}
}
