/*
 * Stand-in Show editor, its own window; the shutdown hook saves it through the method declared here.
 */
package com.tf.stub.editor;

import java.io.IOException;

public class ShowEditor extends StubEditor {
	public ShowEditor() {
		super("Show");
	}

	public void saveBackupFile() throws IOException {
		save();
	}
}
