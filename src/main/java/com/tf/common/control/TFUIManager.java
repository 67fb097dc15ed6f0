package com.tf.common.control;

import com.tf.common.debug.DebugLog;

import javax.swing.UIManager;

public class TFUIManager {

	/**
	 * Installs the look and feel of the system; the default one stays when that fails.
	 */
	public static void initialize() {
		try {
			// Call this before any Swing component is built, so every component takes this look
			// and feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			if (DebugLog.enabled) {
				ex.printStackTrace();
			}
		}
	}
}
