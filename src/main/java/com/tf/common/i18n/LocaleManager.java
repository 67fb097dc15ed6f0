package com.tf.common.i18n;

import java.util.Locale;

/**
 * The locales of the Webtop: the system's, as the JVM had it before the Webtop changed the
 * default, and the application and UI locales chosen at start.
 */
public class LocaleManager {

	/**
	 * Taken when the class loads, so this class must load before anything changes the default
	 * locale.
	 */
	private static final Locale systemLocale = Locale.getDefault();

	/**
	 * Both locales are the system locale until they are set at start.
	 */
	private static Locale applicationLocale = systemLocale;

	private static Locale uiLocale = systemLocale;

	private static LocaleManager instance = new LocaleManager();

	public static LocaleManager getInstance() {
		return instance;
	}

	public static Locale getSystemLocale() {
		return systemLocale;
	}

	public static void setApplicationLocale(Locale locale) {
		applicationLocale = locale;
	}

	public static void setUiLocale(Locale locale) {
		uiLocale = locale;
	}

	/**
	 * The UI locale.
	 */
	public Locale getLocale() {
		return uiLocale;
	}
}
