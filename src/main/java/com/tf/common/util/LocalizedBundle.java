package com.tf.common.util;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A properties resource bundle of one locale.
 */
public class LocalizedBundle {

	private ResourceBundle bundle;

	private LocalizedBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public static LocalizedBundle getBundle(String baseName, Locale locale, ClassLoader loader) {
		// Falls back through parent locales to the base bundle; throws MissingResourceException
		// when none is found.
		return new LocalizedBundle(ResourceBundle.getBundle(baseName, locale, loader));
	}

	public Enumeration getKeys() {
		return bundle.getKeys();
	}

	/**
	 * Throws MissingResourceException for a key the bundle lacks.
	 */
	public String getString(String key) {
		return bundle.getString(key);
	}
}
