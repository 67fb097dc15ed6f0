/*
 * Stand-in Write editor; the shutdown hook saves it through the method declared here.
 */
package com.tf.stub.editor;

import java.io.IOException;

public class WriteEditor extends StubEditor {
	public WriteEditor() {
		super("Write");
	}

	public void saveEnforcelyWhenSystemShuttingDown() throws IOException {
		save();
	}
}
