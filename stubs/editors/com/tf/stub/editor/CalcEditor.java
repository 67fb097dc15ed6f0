/*
 * Stand-in Calc editor; the shutdown hook saves it through the method declared here.
 */
package com.tf.stub.editor;

import java.io.IOException;

public class CalcEditor extends StubEditor {
	public CalcEditor() {
		super("Calc");
	}

	public void coerceAutoSave() throws IOException {
		save();
	}
}
