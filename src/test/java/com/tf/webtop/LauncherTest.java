package com.tf.webtop;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * The Launcher in a JVM of its own with only webtop-launcher.jar on its class
 * path, as `java -jar target/webtop-launcher.jar` runs it.
 */
public class LauncherTest {

    static Child launcher(Child child, String mainClass, String... args) throws Exception {
        // The jar replaces the whole class path; the Launcher is told which library and main class
        // to start.
        return child.classpath("target/webtop-launcher.jar").prop("tfo.startup.library", "webtop.jar")
            .prop("tfo.main.class", mainClass).start("com.tf.webtop.launcher.Launcher", args);
    }

    @Test
    public void launchAppliesDownloadedUpdateAndRewritesScriptsOnce() throws Exception {
        // home is a subfolder because Child gets its parent and uses dir/home.
        File home = new File(Files.createTempDirectory(Paths.get("target"), "launch").toFile(), "home");
        File pkg = new File(home, ".example/package"), script = new File(home, "tfwrite"), patched = new File(home, "lib/new.txt");
        pkg.mkdirs();
        new File(home, ".install4j").mkdir();
        new File(home, ".update").mkdir();
        Files.copy(Paths.get("target/webtop.jar"), new File(pkg, "webtop.jar").toPath());
        Files.write(script.toPath(), "#!/bin/sh\nexec old\n".getBytes());
        // A single empty entry; once applied it appears as home/lib/new.txt.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(home, ".update/update.zip")));
        zip.putNextEntry(new ZipEntry("lib/new.txt"));
        zip.close();

        // Without quick launch the Webtop ends by itself.
        Child child = launcher(new Child(home.getParentFile()), "com.tf.webtop.ThinkfreeOffice", "ONLINE", "Office", "x");
        assertEquals(0, child.exit());
        assertTrue(child.out(), child.out().contains("TFO SESSION EXIT"));
        assertTrue(patched.exists());
        assertTrue(new String(Files.readAllBytes(script.toPath())).startsWith("#!/bin/sh\nexport JAVA_HOME="));

        // Neither the scripts nor the applied update are written again; a missing main class ends with 1.
        Files.write(script.toPath(), "edited".getBytes());
        patched.delete();
        assertEquals(1, launcher(new Child(home.getParentFile()), "NoSuchMain", "ONLINE", "Office", "x").exit());
        assertEquals("edited", new String(Files.readAllBytes(script.toPath())));
        assertFalse(patched.exists());
    }

    @Test
    public void markersDecideWhetherTheUpdaterRunsInsteadOfTheLaunch() throws Exception {
        // The update site is the folder's file URI, given by tfo.update.url.
        File dir = Files.createTempDirectory(Paths.get("target"), "update").toFile(), remote = new File(dir, "site/update.zip");
        File updates = new File(dir, "home/.update"), local = new File(updates, "update.zip");
        remote.getParentFile().mkdirs();
        Files.write(remote.toPath(), "zip".getBytes());
        // marker, its age in days (-1: the clock was set back), second argument, exit status: 0 when the
        // update was downloaded instead of the launch, 1 when the launch misses its startup library
        String[] cases = { "- 0 Office 0", ".reboot 0 Write 1", ".reboot 0 Update 0", ".disabled 0 Office 1",
            ".startup 0 Write 0", ".week 6 Office 1", ".week 8 Write 0", ".month 29 Office 1", ".month 31 Office 0",
            ".month -1 Write 0" };
        for (String s : cases) {
            String[] c = s.split(" ");
            File marker = new File(updates, c[0]);
            updates.mkdirs();
            // Emptied each round so no marker or download from one case affects the next.
            for (File f : updates.listFiles()) {
                f.delete();
            }
            if (!c[0].equals("-")) {
                marker.createNewFile();
                // 86400000 ms a day; age -1 puts the marker a day in the future.
                marker.setLastModified(System.currentTimeMillis() - Long.parseLong(c[1]) * 86400000L);
            }
            int status = launcher(new Child(dir).prop("tfo.update.url", remote.getParentFile().toURI().toString()),
                "com.tf.webtop.ThinkfreeOffice", "ONLINE", c[2], "x").exit();
            assertEquals(s, Integer.parseInt(c[3]), status);
            // The local zip exists exactly when the updater ran.
            assertEquals(s, status == 0, local.exists());
            if (!c[1].equals("0")) { // a due marker starts its interval again
                assertEquals(s, status == 0, Math.abs(marker.lastModified() - System.currentTimeMillis()) < 60000);
            }
        }
    }
}
