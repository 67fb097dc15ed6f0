package com.tf.webtop;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the taskbar frame keeps its location for the next start and hides it.
 */
final class WindowCloseListener extends WindowAdapter {

    final ThinkfreeOffice frame;

    WindowCloseListener(ThinkfreeOffice thinkFreeOffice) {
        frame = thinkFreeOffice;
    }

    public void windowClosing(WindowEvent e) {
        // Stored as "x,y", e.g. "120,40", taken from windowLocation rather than the frame's
        // current position.
        PlatformSettings.getInstance().put("OfficeLocation", frame.windowLocation.x + "," + frame.windowLocation.y);
        frame.setVisible(false);
    }
}
