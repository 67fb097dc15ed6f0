/*
 * Holds the webtop's event listeners and calls each one when an event is dispatched.
 */
package com.tf.webtop.event;

import java.util.Vector;

public class EventDispatcher {
    private final Vector listeners = new Vector();

    public void addListener(WebtopEventListener l) {
        listeners.addElement(l);
    }

    public void removeListener(WebtopEventListener l) {
        listeners.removeElement(l);
    }

    /**
     * Tells every listener, in the order they were added.
     */
    public void dispatch() {
        // The snapshot lets a listener add or remove listeners while being called; such changes
        // count only from the next dispatch.
        Object[] current = listeners.toArray();
        for (int i = 0; i < current.length; i++) {
            ((WebtopEventListener) current[i]).eventDispatched();
        }
    }
}
