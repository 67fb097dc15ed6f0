package com.tf.common.manager;

import java.awt.Window;

/**
 * An editor window of the office.
 */
public interface EditorFrame {

	Window getWindow();

	/**
	 * True while the editor holds no document, so it can take one.
	 */
	boolean isDocumentLoadable();

	String getDocument();

	void setDocument(String path);

	/**
	 * Closes the editor; 0 when it closed, anything else when it refused.
	 */
	int terminate();

	void installIconImage();
}
