package com.tf.common.manager;

import com.tf.common.debug.DebugLog;

import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The configuration of the code base: where the applications come from, which locales are
 * supported, and the application registry.
 */
public class ConfigManager {

	public static final String REGISTRY_FILE = "applications.properties";

	private static ConfigManager instance = new ConfigManager();

	public static ConfigManager getInstance() {
		return instance;
	}

	public String getCodeBase() {
		// Null when the property is unset; PackageSource.resolve then throws
		// MalformedURLException.
		return System.getProperty("tfo.codebase");
	}

	public Vector getSupportedAppLocales() {
		return locales("tfo.locale.app.supported");
	}

	public Vector getSupportedUiLocales() {
		return locales("tfo.locale.ui.supported");
	}

	/**
	 * A comma separated list of locale names, "en_US" when the property is unset or empty.
	 */
	private Vector locales(String property) {
		Vector locales = new Vector();
		// Commas and spaces both separate, so "en_US, ko_KR" gives two names; runs of separators
		// give no empty names.
		StringTokenizer st = new StringTokenizer(System.getProperty(property, ""), ", ");
		while (st.hasMoreTokens()) {
			locales.addElement(st.nextToken());
		}
		if (locales.isEmpty()) {
			locales.addElement("en_US");
		}
		return locales;
	}

	/**
	 * Loads the application registry from the code base through the package source; without it
	 * the registry stays empty.
	 */
	public void initialize() {
		try {
			// Every failure, a missing package source included, is logged here and not thrown.
			InputStream in = PackageSourceManager.getSource().getURL(REGISTRY_FILE).openStream();
			try {
				ApplicationRegistry.getInstance().load(in);
			} finally {
				// Closed even when the registry load throws.
				in.close();
			}
		} catch (Exception ex) {
			DebugLog.error("Cannot load " + REGISTRY_FILE + " from " + getCodeBase() + ": " + ex);
		}
	}
}
