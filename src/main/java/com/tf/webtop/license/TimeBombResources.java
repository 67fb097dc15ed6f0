/*
 * Holds the time-bomb resource bundle in a static field that setLocale loads through this class's
 * class loader; getString returns null until a bundle has loaded, and a failed load only prints
 * its stack trace.
 */
package com.tf.webtop.license;

import com.tf.common.util.LocalizedBundle;

import java.util.Locale;

public class TimeBombResources {
	
	private static TimeBombResources instance = new TimeBombResources();
	private static LocalizedBundle resources;

	
	public static void setLocale(Locale l) {
		instance.loadResources(l);
	}
	
	static String getString(String key) {
		if(resources != null)
			return resources.getString(key);
		else
			return null;
	}
	
	void loadResources(Locale l) {
		try {
			resources = LocalizedBundle.getBundle("com.tf.webtop.resources.TimeBombResource", l, getClass().getClassLoader());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
}
