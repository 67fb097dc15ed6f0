/*
 * Sends commands to WebtopCommands.executeCommand as pipe-separated tokens (application, action,
 * paths) ending in this user's suffix, and watches the SessionManager's editors to see what each
 * command did. The helpers poll up to 100 times at 200 ms, about 20 s, because editors appear on
 * other threads. closeAll is tested on a SessionManager of its own, built from TestEditor stubs.
 */
package com.tf.webtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.tf.common.manager.EditorFrame;
import com.tf.common.manager.SessionService;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JWindow;

import org.junit.Test;

/**
 * Commands as the command server gets them, carried out by the office running in this JVM.
 */
public class LaunchTest {
    static final String ME = WebtopCommands.USER_SUFFIX;

    static SessionManager session() {
        return (SessionManager) SessionService.getInstance();
    }

    static List<EditorFrame> editors(String type) {
        return new ArrayList<EditorFrame>(SessionManager.findEditorsFor(session(), type));
    }

    /**
     * Without ME the last token would be taken as another user's name.
     */
    static boolean run(String command) {
        return WebtopCommands.executeCommand(command + ME);
    }

    /**
     * The loop only waits; the assertion after it reports the type and the count that was
     * expected.
     */
    static void awaitCount(String type, int count) throws InterruptedException {
        for (int i = 0; i < 100 && editors(type).size() != count; i++) {
            Thread.sleep(200);
        }
        assertEquals(type, count, editors(type).size());
    }

    /**
     * The type of the editor that shows the document, once it does.
     */
    static String awaitType(String path) throws InterruptedException {
        // The sleep sits in the loop's update part, so it runs after each pass that finds nothing;
        // each pass walks a snapshot, since editors can be added while it runs.
        for (int i = 0; i < 100; i++, Thread.sleep(200)) {
            for (Object editor : new ArrayList<Object>(session().editors)) {
                if (path.equals(((EditorFrame) editor).getDocument())) {
                    return (String) session().editorTypes.get(editor);
                }
            }
        }
        return null;
    }

    static String doc(File dir, String name) throws Exception {
        // The file holds its own name, so it is not empty; the path is returned as a string, ready
        // to put in a command.
        return Files.write(new File(dir, name).toPath(), name.getBytes()).toString();
    }

    @Test
    public void buildsAndParsesCommands() {
        // The leading "ONLINE" is dropped, the rest joined with '|' plus a trailing '|', then ME
        // is appended.
        assertEquals("Write|Edit|a.doc|b.txt|" + ME,
            WebtopCommands.buildCommandFromArgs(new String[] {"ONLINE", "Write", "Edit", "a.doc", "b.txt"}));
        // With "ONLINE" alone, the command becomes Webtop|Run|.
        assertEquals("Webtop|Run|" + ME, WebtopCommands.buildCommandFromArgs(new String[] {"ONLINE"}));
        assertEquals("Write|Run|", WebtopCommands.stripUserSuffix("Write|Run|" + ME));
        assertEquals("Write|Run|other user|", WebtopCommands.stripUserSuffix("Write|Run|other user|"));
        // A null command, one with no action, and one with an unknown action (Jump) are all
        // refused.
        assertFalse(WebtopCommands.executeCommand(null));
        assertFalse(run("Write|"));
        assertFalse(run("Write|Jump|"));
        // another user's name stays a token, here the name of a file that is not there
        assertFalse(WebtopCommands.executeCommand("Write|Run|other user|"));
    }

    @Test
    public void launchesEditorsAndOpensDocumentsByExtension() throws Exception {
        RunningOffice.start();
        assertTrue(session().gcThread.isAlive());
        File dir = Files.createTempDirectory(Paths.get("target"), "docs").toFile();
        int writers = editors("WRITE_EDITOR").size(), calcs = editors("CALC_EDITOR").size();
        assertTrue(run("Write|Run|"));
        assertTrue(run("Calc|Run|"));
        awaitCount("WRITE_EDITOR", writers + 1);
        awaitCount("CALC_EDITOR", calcs + 1);
        // The editor's class comes from a class loader other than the test's.
        assertNotSame(getClass().getClassLoader(), editors("WRITE_EDITOR").get(0).getClass().getClassLoader());

        // a busy editor takes no document, an idle one does
        List<EditorFrame> idle = new ArrayList<EditorFrame>();
        // Every idle Write editor is marked busy, so the Edit below must start a new one: the
        // count goes up to writers + 2.
        for (EditorFrame editor : editors("WRITE_EDITOR")) {
            if (editor.isDocumentLoadable()) {
                idle.add(editor);
                session().addBusy(editor);
            }
        }
        // The upper-case extension still maps to the Write editor.
        String a = doc(dir, "a.DOC");
        assertTrue(run("Write|Edit|" + a + "|"));
        assertEquals("WRITE_EDITOR", awaitType(a));
        awaitCount("WRITE_EDITOR", writers + 2);
        // The busy editors are still loadable, so none of them took the document; the busy marks
        // are then removed.
        for (EditorFrame editor : idle) {
            assertTrue(editor.isDocumentLoadable());
            session().removeBusy(editor);
        }
        // the named editor when it takes the extension, else the default one; View: the viewer
        String txt = doc(dir, "b.txt"), csv = doc(dir, "c.csv"), ppt = doc(dir, "d.ppt");
        // Calc does not take .txt, so b.txt goes to the Write editor; the counts after show that
        // both documents went to editors already open.
        assertTrue(run("Calc|Edit|" + txt + "|" + csv + "|"));
        assertTrue(run("Calc|View|" + ppt + "|"));
        assertEquals("WRITE_EDITOR", awaitType(txt));
        assertEquals("CALC_EDITOR", awaitType(csv));
        assertEquals("SHOW_VIEWER", awaitType(ppt));
        assertEquals(writers + 2, editors("WRITE_EDITOR").size());
        assertEquals(calcs + 1, editors("CALC_EDITOR").size());

        // An unknown application, a missing file, a folder with a .doc name and a file with no
        // extension are each refused.
        assertFalse(run("Foo|Run|"));
        assertFalse(run("Write|Edit|" + new File(dir, "missing.doc") + "|"));
        assertTrue(new File(dir, "folder.doc").mkdir());
        assertFalse(run("Write|Edit|" + new File(dir, "folder.doc") + "|"));
        assertFalse(run("Write|Edit|" + doc(dir, "noext") + "|"));
    }

    @Test
    public void closeAllStopsAtAnEditorThatRefuses() {
        // A SessionManager of its own, so the running office's editors are left untouched.
        SessionManager session = new SessionManager();
        TestEditor a = new TestEditor(), b = new TestEditor(), c = new TestEditor();
        b.answer = 1;
        session.addEditor(a, "T");
        session.addEditor(b, "T");
        session.addEditor(c, "T");
        assertFalse(session.closeAll());
        // a is asked and closed, b refuses with answer 1, c is never asked; b and c remain.
        assertEquals("1 1 0 2", a.asked + " " + b.asked + " " + c.asked + " " + session.getEditorCount());
        b.answer = 0;
        // b is asked a second time and now agrees, so both remaining editors close.
        assertTrue(session.closeAll());
        assertTrue(session.isEmpty());
    }

    static class TestEditor implements EditorFrame {
        final Window window = new JWindow();
        int answer, asked;

        public Window getWindow() {
            return window;
        }

        public boolean isDocumentLoadable() {
            return true;
        }

        public String getDocument() {
            return null;
        }

        public void setDocument(String path) {
        }

        /**
         * Counts each request; the answer decides whether the close goes on, 0 letting it proceed.
         */
        public int terminate() {
            asked++;
            return answer;
        }

        public void installIconImage() {
        }
    }
}
