package com.tf.webtop.license;

/**
 * The policy of a licensed copy, and of the "boja" and "assa" nag levels.
 */
public class BojaNagPolicy extends NagPolicy {
    public BojaNagPolicy() {
        // Shares level 0 with a licensed copy, so getLevel cannot tell them apart.
        super(LEVEL_LICENSED);
    }
}
