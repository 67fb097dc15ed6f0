package com.tf.common.util;

import com.tf.webtop.PlatformSettings;

public class TFSystemUtil {

	/**
	 * Opens the page in the browser of the platform.
	 */
	public static void openBrowser(String url) {
		// The platform settings decide how the page opens.
		PlatformSettings.getInstance().showDocument(url);
	}
}
