package com.tf.common.manager;

/**
 * The editors of the session, by the editor type each was opened as.
 */
public abstract class EditorManager extends SessionService {

	public static EditorManager getInstance() {
		// Null when no session is set; throws ClassCastException when the session is not an
		// EditorManager.
		return (EditorManager) SessionService.getInstance();
	}

	/**
	 * An editor of the type that can take a document, or null.
	 */
	public abstract Editor getEditor(String appName);

	public abstract boolean isBusy(EditorFrame editor);

	public abstract void addBusy(EditorFrame editor);

	public abstract void addEditor(EditorFrame editor, String type);

	public abstract void removeEditor(EditorFrame editor, boolean terminate);

	public abstract boolean isEmpty();
}
