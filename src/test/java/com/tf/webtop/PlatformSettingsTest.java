/*
 * Works on the PlatformSettings singleton, so each test restores what it changes. The tfo.ini
 * system property moves the settings file for saveToFile and loadFromFile; the upgrade settings
 * also show as flag folders under tfo.home/.update.
 */
package com.tf.webtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlatformSettingsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void settingsAreSavedToAndLoadedFromTheIniFile() throws Exception {
        PlatformSettings settings = PlatformSettings.getInstance();
        File ini = new File(tmp.getRoot(), "dir/tfo.ini");
        // The "dir" folder does not exist yet, so saveToFile must create it for the assertion
        // after it to pass.
        System.setProperty("tfo.ini", ini.getPath());
        try {
            settings.put("TestKey", "saved");
            settings.saveToFile();
            assertTrue(new String(Files.readAllBytes(ini.toPath())).startsWith("#System dependent information for Example Suite"));
            settings.put("TestKey", "changed");
            // Loading replaces the value in memory with the saved one.
            settings.loadFromFile();
            assertEquals("saved", settings.getProperty("TestKey"));
        } finally {
            // The property and the key are removed so that later tests in this JVM see the default
            // file and no TestKey.
            System.clearProperty("tfo.ini");
            settings.remove("TestKey");
        }
        assertEquals(new File(System.getProperty("tfo.home"), ".example/properties").getPath(), settings.getFilePath());
    }

    @Test
    public void upgradeSettingsKeepTheirFlagFolders() {
        PlatformSettings settings = PlatformSettings.getInstance();
        File update = new File(System.getProperty("tfo.home"), ".update");
        // After the period is changed to 1, it shows as a .startup folder, and no .month folder is
        // left.
        settings.setUpgradePeriod(3);
        settings.setUpgradePeriod(1);
        assertTrue(new File(update, ".startup").isDirectory());
        assertFalse(new File(update, ".month").exists());
        assertEquals(1, settings.getUpgradePeriod());
        // Turning the alert off makes a .disabled folder; turning it on again removes that folder.
        settings.setUpgradeAlert(false);
        assertTrue(new File(update, ".disabled").isDirectory());
        settings.setUpgradeAlert(true);
        assertFalse(new File(update, ".disabled").exists());

        // With no time stored the alert is due; a minute ago it is not; a minute in the future, as
        // when the clock was set back, it is due again.
        settings.remove("LAST_UPGRADE_ALERT_TIME");
        assertTrue(settings.isUpgradeAlertDue());
        settings.put("LAST_UPGRADE_ALERT_TIME", "" + (System.currentTimeMillis() - 60000));
        assertFalse(settings.isUpgradeAlertDue());
        settings.put("LAST_UPGRADE_ALERT_TIME", "" + (System.currentTimeMillis() + 60000));
        assertTrue(settings.isUpgradeAlertDue());
    }
}
