package com.tf.webtop;

/**
 * Brings the taskbar frame back: packed, shown and raised above other windows.
 */
final class ShowTaskbarTask implements Runnable {

    final ThinkfreeOffice frame;

    ShowTaskbarTask(ThinkfreeOffice thinkFreeOffice) {
        frame = thinkFreeOffice;
    }

    /** Packs before showing, so the size counts the title bar and borders; the location stays. */
    public void run() {
        frame.pack();
        frame.setVisible(true);
        frame.toFront();
    }
}
