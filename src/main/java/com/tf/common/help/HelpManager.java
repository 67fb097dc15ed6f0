package com.tf.common.help;

public class HelpManager {

	/**
	 * False until setLicense is called; it is read within this package.
	 */
	static boolean licensed = false;

	/**
	 * Tells help whether this copy is licensed.
	 */
	public static void setLicense(boolean isLicensed) {
		licensed = isLicensed;
	}
}
