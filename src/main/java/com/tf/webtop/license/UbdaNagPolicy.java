package com.tf.webtop.license;

/**
 * The policy of the "ubda" nag level.
 */
public class UbdaNagPolicy extends NagPolicy {
    public UbdaNagPolicy() {
        // Level 1, between the licensed and trial levels.
        super(LEVEL_UBDA);
    }
}
