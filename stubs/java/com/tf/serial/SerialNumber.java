/*
 * Stand-in for the maker's parsed serial number: never valid, with empty fields.
 */
package com.tf.serial;

public class SerialNumber {
	public boolean isValid() {
		return false;
	}

	public String getVersionCode() {
		return "";
	}

	public String getLicenseType() {
		return "";
	}

	public String getProductId() {
		return "";
	}

	public String getVendorCode() {
		return "";
	}

	public String getKeyType() {
		return "";
	}
}
