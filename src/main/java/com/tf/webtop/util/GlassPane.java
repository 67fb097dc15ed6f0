package com.tf.webtop.util;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

/**
 * Covers the frame while it is busy: takes the mouse input and shows the wait cursor.
 */
public class GlassPane extends JComponent {
	public GlassPane() {
		// An empty listener is enough: a component with mouse listeners receives the events, so
		// those beneath the pane get none.
		MouseAdapter blocker = new MouseAdapter() {};
		addMouseListener(blocker);
		addMouseMotionListener(blocker);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
}
