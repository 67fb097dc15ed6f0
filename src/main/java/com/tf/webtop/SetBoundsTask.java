/*
 * Runnable that applies a stored size and location to the frame, then revalidates and repaints its
 * root pane.
 */
package com.tf.webtop;

import java.awt.Dimension;
import java.awt.Point;

final class SetBoundsTask implements Runnable {

    final ThinkfreeOffice frame;

    private final Dimension dim;

    private final Point p;

    SetBoundsTask(ThinkfreeOffice thinkFreeOffice, Dimension dimension, Point loc) {
        frame = thinkFreeOffice;
        dim = dimension;
        p = loc;
    }

    public void run() {
        frame.setSize(dim);
        frame.setLocation(p);

        // Relayout first so content matches the new bounds before the repaint.
        frame.getRootPane().revalidate();
        frame.getRootPane().repaint();
    }
}
