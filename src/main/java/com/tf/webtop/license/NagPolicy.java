package com.tf.webtop.license;

/**
 * How much the user is reminded of the licence; Nagger picks one policy for the run.
 */
public abstract class NagPolicy extends Nagger {

    public static final int LEVEL_LICENSED = 0;
    public static final int LEVEL_UBDA = 1;
    public static final int LEVEL_TRIAL = 2;

    private final int level;

    protected NagPolicy(int level) {
        this.level = level;
    }

    /**
     * The level of the policy in force.
     */
    public static int getLevel() {
        // Reads the level of the policy Nagger picked for the run, not of this object.
        return getNagPolicy().level;
    }

    /**
     * The time bomb has gone off.
     */
    public boolean isExpired() {
        // With the time bomb disabled this is always false; only status 1 counts as expired.
        return TimeBomb.timeBombEnabled && TimeBomb.checkExpireStatus() == 1;
    }
}
