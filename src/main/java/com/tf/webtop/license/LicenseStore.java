package com.tf.webtop.license;

import com.tf.common.manager.SystemEnv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The licence values, as Nagger scrambles them, in the file "license" of the user folder.
 */
public class LicenseStore extends Properties {

    private static LicenseStore instance = new LicenseStore();

    public static LicenseStore getInstance() {
        return instance;
    }

    File getFile() {
        return new File(SystemEnv.getCurrent().getUserFolder(), "license");
    }

    /**
     * A missing or unreadable file leaves the store as it is.
     */
    public synchronized void load() {
        // Loading adds to the current values; keys that are no longer in the file stay.
        try {
            InputStream in = new FileInputStream(getFile());
            try {
                load(in);
            } finally {
                in.close();
            }
        } catch (IOException ex) {
        }
    }

    public synchronized void save() throws IOException {
        // Overwrites the whole file with no header comment; an IOException goes to the caller.
        OutputStream out = new FileOutputStream(getFile());
        try {
            store(out, null);
        } finally {
            out.close();
        }
    }
}
