/*
 * Stand-in for the office's editors, which are programs of their own and not rebuilt here: a
 * window that shows the text of its document. Saving writes the text back to the document.
 */
package com.tf.stub.editor;

import com.tf.common.debug.DebugLog;
import com.tf.common.manager.Editor;
import com.tf.webtop.ResourceManager;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class StubEditor extends JFrame implements Editor {
	private final JTextArea text = new JTextArea(20, 60);
	private String document;

	protected StubEditor(String name) {
		super(name);
		setName(name);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().add(new JScrollPane(text));
		pack();
	}

	public Window getWindow() {
		return this;
	}

	public boolean isDocumentLoadable() {
		return document == null;
	}

	public String getDocument() {
		return document;
	}

	public void setDocument(String path) {
		if (path == null) {
			return;
		}
		try {
			text.setText(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		} catch (IOException ex) {
			text.setText(ex.toString());
		}
		document = path;
		setTitle(getName() + " - " + new File(path).getName());
		if (DebugLog.enabled) {
			DebugLog.log("EDITOR", getName() + " opened " + path);
		}
	}

	public int terminate() {
		dispose();
		return 0;
	}

	public void installIconImage() {
		setIconImage(ResourceManager.getInstance().getImage("ThinkfreeOfficeIcon"));
	}

	protected void save() throws IOException {
		Files.write(Paths.get(document), text.getText().getBytes(StandardCharsets.UTF_8));
		if (DebugLog.enabled) {
			DebugLog.log("EDITOR", getName() + " saved " + document);
		}
	}
}
