/*
 * Checks that a tfo.env file in the install's home folder supplies startup settings, and that a -D
 * property given at startup wins over it.
 */
package com.tf.webtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EnvironmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theEnvFileAppliesButStartupPropertiesWin() throws Exception {
        File home = tmp.newFolder("home");
        // The file is written in properties form, with a comment line ahead of the two settings.
        Files.write(new File(home, "tfo.env").toPath(),
            "# settings\ntfo.quicklaunch.enabled=true\ntfo.locale.ui.supported=de_DE\n".getBytes());
        // The temporary root becomes the Child's dir, so the folder just made is tfo.home.
        Child office = new Child(tmp.getRoot()).start("com.tf.webtop.ThinkfreeOffice", "ONLINE", "Office", "x");
        try {
            assertTrue(office.out(), office.await("determine UILocale:de_DE"));
            assertTrue(office.out(), office.await("isSupportQuickLaunch: true"));
        } finally {
            // With quick launch on, the office keeps running, so it is killed here.
            office.kill();
        }
        // The -D value turns quick launch off, so this office ends by itself, with status 0.
        Child overridden = new Child(tmp.getRoot()).prop("tfo.quicklaunch.enabled", "false")
            .start("com.tf.webtop.ThinkfreeOffice", "ONLINE", "Office", "x");
        assertEquals(overridden.out(), 0, overridden.exit());
    }
}
