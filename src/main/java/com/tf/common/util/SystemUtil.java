/*
 * Asks the default toolkit whether windows can stay always on top.
 */
package com.tf.common.util;

import java.awt.Toolkit;

public class SystemUtil {

	public static boolean isAlwaysOnTopSupported() {
		return Toolkit.getDefaultToolkit().isAlwaysOnTopSupported();
	}
}
