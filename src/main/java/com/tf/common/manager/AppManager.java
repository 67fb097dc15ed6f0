package com.tf.common.manager;

import com.tf.common.util.TFSystemUtil;
import com.tf.webtop.ResourceManager;
import com.tf.webtop.util.MessageDialogs;

import java.awt.Frame;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Launches the applications of the office and opens documents in them. The program registers
 * its own implementation at start.
 */
public abstract class AppManager {

	/**
	 * Null until setInstance; callers such as the launch error reports need it registered first.
	 */
	private static AppManager instance;

	public static AppManager getInstance() {
		return instance;
	}

	public static void setInstance(AppManager manager) {
		instance = manager;
	}

	/**
	 * Starts a new editor of the class.
	 */
	public abstract void runApplication(String className);

	/**
	 * Opens the document in the application of the registry key (e.g. "WRITE_EDITOR"); x and y
	 * place the window when given.
	 */
	public abstract void openWithApplication(String appName, String path, Integer x, Integer y);

	/**
	 * Opens the document in the default editor for its extension.
	 */
	public abstract void editFile(String path);

	/**
	 * Opens the document in the default viewer for its extension.
	 */
	public abstract void viewFile(String path);

	public void showMessage(String message) {
		// Titled with the FrameTitleKey resource and parented to the main frame held by
		// FrameManager.
		MessageDialogs.showMessage(getMainFrame(), message, ResourceManager.getString("FrameTitleKey"),
			JOptionPane.INFORMATION_MESSAGE);
	}

	public Frame getMainFrame() {
		// Null until a main frame has been set.
		return FrameManager.getInstance().getMainFrame();
	}

	public void openUrl(URL url) {
		// The URL must not be null.
		TFSystemUtil.openBrowser(url.toString());
	}
}
