/*
 * Starts the office in separate processes through Child, each in its own temporary folder under
 * target, and checks how starts and ends behave. A second start passes its command to the running
 * office, which answers UDP commands on the port it writes to user/.example/.cmdport. Without
 * quick launch, a refused document or a closed editor ends the process, and SIGTERM saves open
 * documents. One test runs ShutdownHook in this JVM against Saved editors instead.
 */
package com.tf.webtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tf.common.manager.EditorFrame;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JWindow;

import org.junit.Test;

/**
 * One office per user, and the ways the office ends, each in a child JVM as users start it.
 */
public class SessionTest {
    static final String TFO = "com.tf.webtop.ThinkfreeOffice";

    /**
     * Each call gives a new folder, named with a random suffix, so repeated runs never share
     * settings or lock files; the target folder must already exist.
     */
    static File dir(String name) throws IOException {
        return Files.createTempDirectory(Paths.get("target"), name).toFile();
    }

    /**
     * The document holds its own name as content, so it is not empty, and its path is returned for
     * use as a start argument.
     */
    static String doc(File dir, String name) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), name.getBytes());
        return file.getPath();
    }

    static String send(File dir, String command) throws IOException {
        // The running office writes its command port as text into this file; trimming drops a
        // trailing line end before parsing.
        int port = Integer.parseInt(new String(Files.readAllBytes(new File(dir, "user/.example/.cmdport").toPath())).trim());
        DatagramSocket socket = new DatagramSocket();
        // If no reply comes within 10 s, receive throws SocketTimeoutException instead of hanging
        // the test.
        socket.setSoTimeout(10000);
        byte[] bytes = WebtopCommands.buildCommand(command).getBytes();
        socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), port));
        // A reply longer than 100 bytes is cut to 100, and only the received length is decoded.
        DatagramPacket reply = new DatagramPacket(new byte[100], 100);
        socket.receive(reply);
        socket.close();
        return new String(reply.getData(), 0, reply.getLength());
    }

    @Test
    public void secondStartHandsItsCommandOverAndTfoExitEndsTheOffice() throws Exception {
        File dir = dir("single");
        String a = doc(dir, "a.doc");
        // Quick launch keeps this office alive with no editor open, so it is still there for the
        // later start and commands.
        Child office = new Child(dir).prop("tfo.quicklaunch.enabled", "true").start(TFO, "ONLINE", "Office", "x");
        // the command server takes commands before initApplication has joined the office, and drops them
        assertTrue(office.await("[MAIN] end init login listener"));
        // Started in the same folder, the second start finds the running office, hands over its
        // Edit command and exits with 0 instead of opening the editor itself.
        Child second = new Child(dir).start(TFO, "ONLINE", "Write", "Edit", a);
        assertEquals(0, second.exit());
        assertTrue(second.out(), second.out().contains("[MAIN] TFO already running"));
        assertTrue(office.out(), office.await("[EDITOR] Write opened " + a));
        assertTrue(send(dir, "QUERY_TFO_RUNNING").startsWith("REPLY_TFO_RUNNING"));
        try {
            assertTrue(send(dir, "TFO_EXIT").startsWith("TFO_EXIT_OK"));
        } catch (SocketTimeoutException ex) {
            // ShutdownTask may stop the command server and end the office before the reply leaves
        }
        // Exit status 0 shows that TFO_EXIT ended the office normally, whether or not its reply
        // arrived.
        assertEquals(0, office.exit());
    }

    /**
     * Without quick launch, a refused document or the close of the last editor ends the office,
     * which keeps its location in the settings.
     */
    @Test
    public void withoutQuickLaunchTheOfficeEnds() throws Exception {
        File dir = dir("missing");
        // The document is never written, so the office refuses it and, with nothing left open,
        // exits.
        Child office = new Child(dir).start(TFO, "ONLINE", "Write", "Edit", new File(dir, "missing.doc").getPath());
        assertEquals(0, office.exit());
        dir = dir("close");
        // CloseEditor wraps the office's main and closes the editor once it shows a document, as a
        // user would.
        office = new Child(dir).start(CloseEditor.class.getName(), "ONLINE", "Write", "Edit", doc(dir, "a.doc"));
        assertTrue(office.out(), office.await("[EDITOR] Write opened"));
        assertEquals(office.out(), 0, office.exit());
        // The settings are read only after the process has ended, so the check sees them as the
        // office left them.
        String settings = new String(Files.readAllBytes(new File(dir, "home/.example/properties").toPath()));
        assertTrue(settings, settings.contains("OfficeLocation="));
    }

    /**
     * Editors loaded from an http: code base; SIGTERM saves their documents through their own
     * methods.
     */
    @Test
    public void sigtermSavesTheDocumentsOfEditorsFromAnHttpCodeBase() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the code base
        // URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The request path is resolved under target/codebase; a missing file gets 404 with
                // length -1, which sends no body.
                File file = new File("target/codebase", exchange.getRequestURI().getPath());
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? file.length() : -1);
                if (file.isFile()) {
                    Files.copy(file.toPath(), exchange.getResponseBody());
                }
                exchange.close();
            }
        });
        http.start();
        File dir = dir("sigterm");
        Child office = new Child(dir).prop("tfo.codebase", "http://127.0.0.1:" + http.getAddress().getPort() + "/")
            .start(TFO, "ONLINE", "Write", "Edit", doc(dir, "a.doc"), doc(dir, "b.csv"), doc(dir, "c.ppt"));
        try {
            for (String name : new String[] {"Write", "Calc", "Show"}) {
                assertTrue(office.out(), office.await("[EDITOR] " + name + " opened"));
            }
            // The office is terminated while all three editors are open, and each must then log
            // that it saved.
            office.terminate();
            for (String name : new String[] {"Write", "Calc", "Show"}) {
                assertTrue(office.out(), office.await("[EDITOR] " + name + " saved"));
            }
        } finally {
            // Kill and stop run even when an assertion fails, so neither the office process nor
            // the server outlives the test.
            office.kill();
            http.stop(0);
        }
    }

    /**
     * A save that fails at shutdown leaves the other editors of its type to be saved.
     */
    @Test
    public void shutdownSavesTheEditorsAfterOneThatFails() {
        SessionManager session = new SessionManager();
        // Each type first gets a failing editor (null type) and then a working one, so the working
        // one is saved only if shutdown goes on past a failure.
        String[] types = {"SHOW_EDITOR", "CALC_EDITOR", "WRITE_EDITOR"};
        for (int i = 0; i < types.length; i++) {
            session.addEditor(new Saved(null), types[i]);
            session.addEditor(new Saved(types[i]), types[i]);
        }
        // The hook is run directly on this thread instead of being registered with the JVM.
        new ShutdownHook(session).run();
        session.closeAll();
        // Each successful save adds one entry. A list with one type each, in the order of types,
        // shows that every working editor was saved once despite the failures.
        assertEquals(Arrays.asList(types), Saved.saved);
    }

    /**
     * An editor with a document, whose saves fail when it has no type.
     */
    public static class Saved extends JWindow implements EditorFrame {
        /**
         * The list is shared by every instance and never cleared, so it gathers the saves of all
         * Saved editors in this JVM.
         */
        static final List<String> saved = new ArrayList<String>();
        final String type;

        Saved(String type) {
            this.type = type;
        }

        public void saveBackupFile() {
            coerceAutoSave();
        }

        public void saveEnforcelyWhenSystemShuttingDown() {
            coerceAutoSave();
        }

        /**
         * All three save methods end here. Without a type the save throws IllegalStateException;
         * otherwise the type is recorded in saved.
         */
        public void coerceAutoSave() {
            if (type == null) {
                throw new IllegalStateException("the save fails");
            }
            saved.add(type);
        }

        public Window getWindow() {
            return this;
        }

        /**
         * The remaining EditorFrame methods give fixed answers: no loading, a document name, and 0
         * from terminate.
         */
        public boolean isDocumentLoadable() {
            return false;
        }

        public String getDocument() {
            return "a.doc";
        }

        public void setDocument(String path) {
        }

        public int terminate() {
            return 0;
        }

        public void installIconImage() {
        }
    }

    /**
     * The office, whose user closes the editor once it shows its document.
     */
    public static class CloseEditor {
        /**
         * The office's main runs first on this thread. The loop then checks all windows every 200
         * ms until an editor frame reports a document.
         */
        public static void main(String[] args) throws Exception {
            ThinkfreeOffice.main(args);
            while (true) {
                Thread.sleep(200);
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i] instanceof EditorFrame && ((EditorFrame) windows[i]).getDocument() != null) {
                        // Posting WINDOW_CLOSING to the system event queue closes the editor
                        // through the office's own window handling, as the close button would; the
                        // return ends only this loop.
                        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                            new WindowEvent(windows[i], WindowEvent.WINDOW_CLOSING));
                        return;
                    }
                }
            }
        }
    }
}
