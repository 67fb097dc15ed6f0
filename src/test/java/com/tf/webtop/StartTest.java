/*
 * Starts the office through the Driver class, which is given the office's main class and presses
 * the button named in driver.press. Each test runs in a fresh TemporaryFolder.
 */
package com.tf.webtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void quickLaunchShowsTheTaskbarWhosePressLaunchesTheEditor() throws Exception {
        // Quick launch keeps the taskbar up, and pressing Write launches that editor, whose
        // start-up log line is then awaited.
        Child office = new Child(tmp.getRoot()).prop("tfo.quicklaunch.enabled", "true").prop("driver.press", "Write")
            .start("com.tf.webtop.Driver", "com.tf.webtop.ThinkfreeOffice", "ONLINE", "Office", "x");
        try {
            assertTrue(office.out(), office.await("[DRIVER] pressed Write"));
            assertTrue(office.out(), office.await("[IR] run:init:done.."));
            // The command port file under user/.example shows that the command server has started.
            assertTrue(new File(tmp.getRoot(), "user/.example/.cmdport").isFile());
        } finally {
            office.kill();
        }
    }

    @Test
    public void aStartWithoutAnApplicationShowsTheTaskbar() throws Exception {
        Child office = new Child(tmp.getRoot()).prop("tfo.quicklaunch.enabled", "true").prop("driver.press", "Write")
            .start("com.tf.webtop.Driver", "com.tf.webtop.ThinkfreeOffice");
        try {
            assertTrue(office.out(), office.await("[DRIVER] pressed Write"));
            // With no application argument the taskbar still shows, and its Write button starts a
            // launch.
            assertTrue(office.out(), office.await("[LAUNCH] Webtop: "));
        } finally {
            office.kill();
        }
    }

    @Test
    public void withoutQuickLaunchTheOfficeEnds() throws Exception {
        Child office = new Child(tmp.getRoot()).start("com.tf.webtop.ThinkfreeOffice", "ONLINE", "Office", "x");
        // Without quick launch the process ends on its own with status 0.
        assertEquals(office.out(), 0, office.exit());
    }
}
