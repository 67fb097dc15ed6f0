package com.tf.common.manager;

/**
 * Base of the session manager: answers the editor manager's questions from the session's list.
 */
public abstract class AbstractSessionManager extends EditorManager {

	public abstract EditorFrame getFirstLoadable(String editType);

	public abstract int getEditorCount();

	public Editor getEditor(String appName) {
		// Throws ClassCastException for a frame that is not an Editor.
		return (Editor) getFirstLoadable(appName);
	}

	public boolean isEmpty() {
		// A negative count also counts as empty.
		return getEditorCount() <= 0;
	}
}
