package com.tf.webtop.toolbar;

import com.tf.common.manager.EditorFrame;
import com.tf.common.manager.EditorManager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Takes an editor out of the session when its window has closed.
 */
public class ToolbarWindowListener extends WindowAdapter {
    private final EditorFrame editor;

    public ToolbarWindowListener(EditorFrame editor) {
        this.editor = editor;
    }

    public void windowClosed(WindowEvent e) {
        // Runs on windowClosed, after disposal, so a window that is only hidden keeps its editor
        // in the session.
        EditorManager.getInstance().removeEditor(editor, false);
    }
}
