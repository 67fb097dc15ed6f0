package com.tf.common.manager;

public class DocumentManager {

	private static DocumentManager instance = new DocumentManager();

	public static DocumentManager getInstance() {
		return instance;
	}

	/**
	 * The session knows the open editors; each holds a document.
	 */
	public boolean hasOpenDocuments() {
		EditorManager session = EditorManager.getInstance();
		// False when no session has been registered.
		return session != null && !session.isEmpty();
	}
}
