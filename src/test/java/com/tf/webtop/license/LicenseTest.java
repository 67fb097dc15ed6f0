/*
 * Tests licensing: expiry and warning dates from the time bomb, nag levels, refused licence keys,
 * the licence store, the registration request and the browser pages. Tests that need a full start
 * run the office in a separate process through Child, set up with tfo.* system properties, and the
 * Driver class presses the named dialog buttons. The remaining tests call the license classes in
 * this JVM and put back the system properties and static dates they change.
 */
package com.tf.webtop.license;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tf.common.manager.AppManager;
import com.tf.common.manager.NagManager;
import com.tf.webtop.Child;
import com.tf.webtop.ComponentManager;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.Test;

public class LicenseTest {
    private static final String DRIVER = "com.tf.webtop.Driver", OFFICE = "com.tf.webtop.ThinkfreeOffice";

    /**
     * nanoTime makes each folder name new; the folder is not created here, and write creates
     * parents when needed.
     */
    private static File dir(String name) {
        return new File("target/license/" + name + System.nanoTime());
    }

    /**
     * Waits up to 20 s for the file to hold a match of the pattern; returns the file's text.
     */
    private static String await(File file, String regex) throws Exception {
        for (int tries = 0; tries < 100; tries++) {
            // A file not yet written counts as empty text, so the loop keeps waiting instead of
            // failing.
            String text = file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
            // An empty regex matches any text, including an empty file.
            if (Pattern.compile(regex).matcher(text).find()) {
                return text;
            }
            Thread.sleep(200);
        }
        // fail throws, so the null return is never reached.
        fail(file + " lacks " + regex);
        return null;
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    @Test
    public void warningStopsOnceHidden() throws Exception {
        File dir = dir("warn");
        // The expiry date lies far ahead and the warning date in the past, so the start shows the
        // warning nag. The driver ticks its box and presses OK.
        Child office = new Child(dir).prop("tfo.timebomb.expdate", "20991231").prop("tfo.timebomb.warndate", "20000101")
            .prop("driver.press", "Do not show this again,OK").start(DRIVER, OFFICE, "ONLINE", "Write", "Run");
        // the start-up goes on once the nag is closed and its box saved
        assertTrue(office.await("[DRIVER] pressed OK"));
        assertTrue(office.await("[CM] launch WRITE_EDITOR"));
        office.kill();
        // The killed office leaves its command lock behind; removing it stops the next start from
        // taking the office as still running.
        new File(dir, "user/.example/.cmdlock").delete();
        // No driver this time: the launch is reached only if the warning stays hidden, as the box
        // ticked in the first run asks.
        office = new Child(dir).prop("tfo.timebomb.expdate", "20991231").prop("tfo.timebomb.warndate", "20000101")
            .start(OFFICE, "ONLINE", "Write", "Run");
        assertTrue(office.await("[CM] launch WRITE_EDITOR"));
        office.kill();
    }

    @Test
    public void expiredCopyOpensLoginAndEnds() throws Exception {
        // An expiry date in the past makes the copy expired. Answering Yes opens the login page
        // and ends the process before any editor launches.
        Child office = new Child(dir("expired")).prop("tfo.timebomb.expdate", "20000101")
            .prop("tfo.login.page", "http://example.com/login").prop("driver.press", "Yes")
            .start(DRIVER, OFFICE, "ONLINE", "Write", "Run");
        assertEquals(0, office.exit());
        // Browser openings are recorded in netscape.log in the process's folder, so finding the
        // URL there shows the login page was asked for.
        await(new File(office.dir, "netscape.log"), "example.com/login");
        assertFalse(office.out().contains("[CM] launch"));
    }

    @Test
    public void offlineStartAsksForRegistration() throws Exception {
        Child office = new Child(dir("offline")).prop("tfo.quicklaunch.enabled", "true")
            .prop("driver.press", "Cancel").start(DRIVER, OFFICE, "OFFLINE", "Office", "x");
        assertTrue(office.await("[DRIVER] pressed Cancel"));
        office.kill();
    }

    @Test
    public void debugModeLogsOnTheDesktop() throws Exception {
        File dir = dir("debug");
        // The properties file under home turns debug mode on before the start.
        write(new File(dir, "home/.example/properties"), "tfo.debug.enabled=true");
        write(new File(dir, "user/Desktop/tfo.log"), "older");
        // The old log gets a fixed modification date so that its moved name can be checked below.
        new File(dir, "user/Desktop/tfo.log").setLastModified(new SimpleDateFormat("yyyyMMdd").parse("20260203").getTime());
        // the launch log and the debug warning; the editor launches once the warning is closed
        Child office = new Child(dir).prop("driver.press", "OK,OK").start(DRIVER, OFFICE, "ONLINE", "Write", "Run");
        File log = new File(dir, "user/Desktop/tfo.log");
        // (?s) lets .* span lines, so both OK presses must have reached the log.
        await(log, "pressed OK(?s).*pressed OK");
        await(log, "CM. launch WRITE_EDITOR");
        office.kill();
        // The older desktop log was moved into user/.example under a name carrying its
        // modification date.
        assertTrue(Arrays.asList(new File(dir, "user/.example").list()).toString().contains("tfo.log.20260203."));
    }

    @Test
    public void nagLevelAndEscape() throws Exception {
        // Pairs of a tfo.nag.level value with the level and validity that NagMain must print for
        // it.
        String[] levels = {"trial", "2 true", "ubda", "1 true", "boja", "0 true"};
        for (int i = 0; i < levels.length; i += 2) {
            Child child = new Child(dir("nag")).prop("tfo.nag.level", levels[i]).start(NagMain.class.getName());
            assertTrue(child.await("level " + levels[i + 1]));
            assertTrue(child.await("hidden true"));
            // Status 3 comes from NagMain's own exit after the Esc, which here only hides the
            // dialog.
            assertEquals(3, child.exit());
        }
        // "assa" makes the copy invalid; Esc on an expired copy ends the program
        Child child = new Child(dir("nag")).prop("tfo.nag.level", "assa").prop("tfo.timebomb.expdate", "20000101")
            .start(NagMain.class.getName());
        // Exit status 0 instead of 3 means the Esc ended the program before NagMain's exit, so it
        // never prints "hidden".
        assertEquals(0, child.exit());
        assertTrue(child.out().contains("level 0 false"));
        assertFalse(child.out().contains("hidden"));
    }

    private static void refuses(RegistrationDialog dialog, String key) {
        // Clearing the status first makes sure the message checked comes from this register call.
        dialog.status.setText("");
        dialog.register("Ann", key);
        assertEquals("This licence key is not valid.", dialog.status.getText());
    }

    @Test
    public void everyKeyIsRefused() {
        RegistrationDialog dialog = new RegistrationDialog();
        System.setProperty("tfo.license.checksum", "true");
        refuses(dialog, "");
        refuses(dialog, "12345678901234567"); // the checksum check throws on a key under 18
        refuses(dialog, "1234abcd0000000000"); // characters 4-7 must be digits
        refuses(dialog, "000000000000000099"); // a checksum is below 96
        System.clearProperty("tfo.license.checksum");
        refuses(dialog, "000000000000000099"); // the serial parser refuses it
        System.setProperty("tfo.license.systemcheck", "true");
        refuses(dialog, "000000000000000099"); // no signing tool here
        System.clearProperty("tfo.license.systemcheck");
        // None of the refused keys was stored as the licence.
        assertNull(Nagger.getStringProperty(NagManager.KEY_LICENSE));
    }

    @Test
    public void licenceStoreKeepsValues() {
        // Each put reports success with true; a null string is not stored, and its put returns
        // false.
        assertTrue(Nagger.putIntProperty("test.int", -7));
        assertTrue(Nagger.putLongProperty("test.long", 1L << 40));
        assertTrue(Nagger.putStringProperty("test.string", "Ann"));
        assertFalse(Nagger.putStringProperty("test.none", null));
        // Clearing and then loading the store shows that the values read below survive a reload.
        LicenseStore.getInstance().clear();
        LicenseStore.getInstance().load();
        assertEquals(-7, Nagger.getIntProperty("test.int"));
        assertEquals(1L << 40, Nagger.getLongProperty("test.long"));
        assertEquals("Ann", Nagger.getStringProperty("test.string"));
        // A value that is not a number reads as -1 through getIntProperty.
        assertEquals(-1, Nagger.getIntProperty("test.string"));
        assertNull(Nagger.getStringProperty("test.none"));
    }

    @Test
    public void timeBombStatusAndMessage() {
        // The static dates are saved here and put back below, so later code in this JVM sees them
        // unchanged.
        String expireDate = TimeBomb.expireDate;
        int systemDate = TimeBomb.systemDate;
        // With the system date fixed, an expiry one day earlier gives 1 and a same-day expiry
        // gives 0. With that same-day expiry, a warning date one day later gives -1 and a same-day
        // warning date gives 0.
        TimeBomb.systemDate = 20240615;
        TimeBomb.expireDate = "20240614";
        assertEquals(1, TimeBomb.checkExpireStatus());
        TimeBomb.expireDate = "20240615";
        assertEquals(0, TimeBomb.checkExpireStatus());
        System.setProperty("tfo.timebomb.warndate", "20240616");
        assertEquals(-1, TimeBomb.checkExpireStatus());
        System.setProperty("tfo.timebomb.warndate", "20240615");
        assertEquals(0, TimeBomb.checkExpireStatus());
        System.clearProperty("tfo.timebomb.warndate");
        TimeBomb.expireDate = expireDate;
        TimeBomb.systemDate = systemDate;
        // Placeholder {0} takes the year, {1} the month name and {2} the day; a null pattern
        // yields an empty string.
        assertEquals("June 15, 2024", TimeBomb.buildMessage("{1} {2}, {0}", "20240615"));
        assertEquals("", TimeBomb.buildMessage(null, "20240615"));
    }

    private static int register(String url) throws Exception {
        RegistrationThread thread = new RegistrationThread(null, url);
        thread.start();
        // waitFor on the thread's monitor blocks until the request has finished, and only then is
        // the HTTP result read.
        thread.getMonitor().waitFor();
        return thread.getHttpResult();
    }

    @Test
    public void registrationReadsTheFirstLine() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The reply's first line is the request's query and its second a fixed 200, so the
                // query alone decides the result read.
                byte[] answer = (exchange.getRequestURI().getQuery() + "\n200").getBytes();
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/?";
        // A numeric first line becomes the result, and a first line that is not a number gives -1.
        assertEquals(403, register(url + "403"));
        assertEquals(-1, register(url + "refused"));
        server.stop(0);
        // With the server stopped the connection fails, and the thread reports 500.
        assertEquals(500, register(url + "200"));
    }

    @Test
    public void pagesOpenInTheBrowser() throws Exception {
        AppManager.setInstance(ComponentManager.getInstance()); // as the Webtop's start does
        // This file collects the browser openings made in this JVM; deleting it first leaves only
        // this test's lines.
        File log = new File("target/netscape.log");
        log.delete();
        Nagger.openSignUpPage(); // no page set: nothing opens
        Nagger.openLoginPage();
        Nagger.openBuyPage();
        String[] keys = {"tfo.signup.page", "tfo.login.page", "tfo.buy.page"};
        for (int i = 0; i < keys.length; i++) {
            // Each page property is set to a URL that contains its own key, so each opening can be
            // found in the log.
            System.setProperty(keys[i], "http://example.com/" + keys[i]);
        }
        Nagger.openSignUpPage();
        Nagger.openLoginPage();
        Nagger.openBuyPage();
        for (int i = 0; i < keys.length; i++) {
            await(log, keys[i]);
            System.clearProperty(keys[i]);
        }
        // Exactly three lines show that the calls made before the properties were set opened
        // nothing.
        assertEquals(3, await(log, "").split("\n").length);
    }
}
