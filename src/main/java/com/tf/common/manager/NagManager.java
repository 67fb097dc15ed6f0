package com.tf.common.manager;

/**
 * Base of the licence helper: the keys it keeps in the licence store and the one instance that
 * the program registers.
 */
public abstract class NagManager {

	public static final String KEY_LICENSE = "license.key";
	public static final String KEY_NAME = "license.name";
	public static final String KEY_VENDOR = "license.vendor";
	public static final String KEY_EDITION = "license.edition";

	/**
	 * Null until checkEdition registers a helper.
	 */
	private static NagManager instance;

	public static NagManager getInstance() {
		return instance;
	}

	/**
	 * Registers the licence helper of this edition.
	 */
	public static void checkEdition(NagManager manager) {
		// A later call replaces the helper registered before.
		instance = manager;
	}

	/**
	 * True when the stored licence key passes.
	 */
	public abstract boolean checkLicense();

	/**
	 * True when this copy may no longer run; a nag policy knows.
	 */
	public boolean isExpired() {
		// The base never expires; a subclass with a nag policy overrides this.
		return false;
	}
}
