package com.tf.webtop.license;

/**
 * The policy of a trial copy, the default nag level.
 */
public class TrialNagPolicy extends NagPolicy {
    public TrialNagPolicy() {
        // Level 2, above the ubda and licensed levels.
        super(LEVEL_TRIAL);
    }
}
