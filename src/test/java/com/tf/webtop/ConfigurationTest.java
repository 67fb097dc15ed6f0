package com.tf.webtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

/**
 * Runs the office in a child process with its own settings folder.
 */
public class ConfigurationTest {

    /**
     * "ONLINE Config Run" without quick launch: OK stores the changed settings (the upgrade alert
     * shows with the updater) in the settings file, and closing the dialog ends the process.
     */
    @Test
    public void standaloneDialogSavesAndEnds() throws Exception {
        File dir = new File("target/config-run");
        File settings = new File(dir, "home/.example/properties");
        // Deleted first so the assertions see only what this run wrote. The path follows Child's
        // tfo.home and tfo.sysfolder.
        settings.delete();
        // The buttons are pressed in this order, each waited for up to 20 s.
        Child child = new Child(dir).prop("tfo.updater.enabled", "true")
            .prop("driver.press", "Tell me about upgrades,Debug mode,OK")
            .start("com.tf.webtop.Driver", "com.tf.webtop.ThinkfreeOffice", "ONLINE", "Config", "Run");
        // OK is awaited first, so exit's 20 s start only after the last press.
        assertTrue(child.out(), child.await("[DRIVER] pressed OK"));
        assertEquals(child.out(), 0, child.exit());
        Properties saved = new Properties();
        saved.load(new FileInputStream(settings));
        assertEquals("true", saved.get("tfo.debug.enabled"));
        assertEquals("false", saved.get("UPGRADE_ALERT"));
    }
}
