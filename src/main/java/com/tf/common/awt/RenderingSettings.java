package com.tf.common.awt;

public class RenderingSettings {

	/**
	 * Text anti-aliasing of the toolkit; it takes effect for windows made after this call.
	 */
	public static void setAntiAliasing(boolean on) {
		// The property takes the strings "on" and "off", not a boolean.
		System.setProperty("awt.useSystemAAFontSettings", on ? "on" : "off");
	}
}
