package com.tf.webtop.license;

/**
 * How licence keys are checked, and the check of an embedded start.
 */
public class LicenseManager {

    private static LicenseManager instance = new LicenseManager();

    public static LicenseManager getInstance() {
        return instance;
    }

    /**
     * Keys are checked by their checksum instead of the serial parser (tfo.license.checksum).
     */
    public static boolean useChecksumKey() {
        // Boolean.getBoolean is true only for the text "true", in any case; an unset property
        // means false.
        return Boolean.getBoolean("tfo.license.checksum");
    }

    /**
     * The system's signing tool decides instead of the key (tfo.license.systemcheck).
     */
    public static boolean useSystemCheck() {
        return Boolean.getBoolean("tfo.license.systemcheck");
    }

    /**
     * Without a licence that passes, the user is asked to register.
     */
    public void check() {
        // The dialog is modal, so check returns only after it closes, whatever the outcome.
        if (!Nagger.getInstance().checkLicense()) {
            new RegistrationDialog().setVisible(true);
        }
    }
}
