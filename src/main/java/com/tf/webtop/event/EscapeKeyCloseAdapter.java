/*
 * Key listener that reacts only to Escape: it hides a window, then ends the process through the
 * platform settings when the nag policy reports the copy as expired.
 */
package com.tf.webtop.event;

import com.tf.common.debug.DebugLog;
import com.tf.webtop.PlatformSettings;
import com.tf.webtop.license.Nagger;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

/**
 * Add an escape key event listener to set invisible
 */
public class EscapeKeyCloseAdapter extends KeyAdapter {
    Window window = null;

    public EscapeKeyCloseAdapter(Window window) {
        super();
        this.window = window;
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
	        if (DebugLog.DEBUG) {
	            DebugLog.log("EscapeKeyCloseAdapterForLoginDialog", "keyPressed:" + window);
	        }
            // The constructor's window wins; with null, the window enclosing the event source is
            // used, so the source must sit inside a window.
            Window w = (window != null) ? window : SwingUtilities.windowForComponent((Component) e.getSource());
            w.setVisible(false);
            final Nagger nag = Nagger.getNagPolicy();
			if (nag.isExpired()) {
				if (DebugLog.DEBUG)
					DebugLog.log("EscapeKeyCloseAdapterForLoginDialog", "This Copy is expired, so exit!!!");
				PlatformSettings.getInstance().exit(0);
			}
        }
    }
}
