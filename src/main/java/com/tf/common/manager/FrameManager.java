package com.tf.common.manager;

import java.awt.Cursor;
import java.awt.Frame;

import javax.swing.RootPaneContainer;

/**
 * Holds the main frame and its busy state.
 */
public class FrameManager {

	private static FrameManager instance = new FrameManager();

	private Frame mainFrame;

	public static FrameManager getInstance() {
		return instance;
	}

	public synchronized Frame getMainFrame() {
		return mainFrame;
	}

	public synchronized void setMainFrame(Frame frame) {
		mainFrame = frame;
		// Wakes beginStartup, which waits for the frame.
		notifyAll();
	}

	/**
	 * Shows the main frame's glass pane and the wait cursor.
	 */
	public void setBusy() {
		showBusy(true);
	}

	public void clearBusy() {
		showBusy(false);
	}

	private void showBusy(boolean busy) {
		// Read once through the lock; before a main frame exists nothing happens.
		Frame frame = getMainFrame();
		if (frame == null) {
			return;
		}
		if (frame instanceof RootPaneContainer) {
			((RootPaneContainer) frame).getGlassPane().setVisible(busy);
		}
		// The cursor is set on any frame; the glass pane only on Swing frames.
		frame.setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Waits until the main frame is set, then shows the frame busy until endStartup.
	 */
	public void beginStartup() {
		synchronized (this) {
			while (mainFrame == null) {
				try {
					wait();
				} catch (InterruptedException ex) {
					// An interrupt gives up the wait without showing the frame busy.
					return;
				}
			}
		}
		setBusy();
	}

	public void endStartup() {
		clearBusy();
	}
}
