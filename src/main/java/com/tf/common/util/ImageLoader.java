package com.tf.common.util;

import java.awt.Image;
import java.net.URL;
import java.util.Locale;

import javax.imageio.ImageIO;

public class ImageLoader {

	/**
	 * Loads a class-path image through the owner's class, e.g. "com/tf/common/util/images/error.gif".
	 * Returns null when the image is missing or unreadable.
	 */
	public static Image loadImage(Object owner, String path) {
		if (path == null) {
			return null;
		}
		// The leading slash makes the path absolute, so it is not resolved against the owner's
		// package.
		URL url = owner.getClass().getResource("/" + path);
		if (url == null) {
			return null;
		}
		try {
			return ImageIO.read(url);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Windows carry their own icon everywhere but on the Mac, where the dock shows it.
	 */
	public static boolean isIconSupported() {
		return !isIconUnsupported();
	}

	public static boolean isIconUnsupported() {
		return OsUtils.isMac();
	}

	/**
	 * "en_US" gives the locale of language "en" and country "US"; a variant may follow.
	 */
	public static Locale toLocale(String name) {
		// The limit of 3 keeps later underscores in the variant: "ja_JP_JP_x" gives variant
		// "JP_x".
		String[] parts = name.split("_", 3);
		return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
	}
}
