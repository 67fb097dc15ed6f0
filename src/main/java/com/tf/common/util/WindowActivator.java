package com.tf.common.util;

import java.awt.Window;

/**
 * Shows the window and brings it to the front; runs on the event thread.
 */
public class WindowActivator implements Runnable {

	private final Window window;

	public WindowActivator(Window window) {
		this.window = window;
	}

	public void run() {
		// Shown first, because toFront only acts on a visible window.
		window.setVisible(true);
		window.toFront();
	}
}
