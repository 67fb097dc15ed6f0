package com.tf.webtop.event;

/**
 * Told of each event that PlatformSettings dispatches.
 */
public interface WebtopEventListener {
    /**
     * Carries no event data; it only signals that a dispatch happened.
     */
    void eventDispatched();
}
