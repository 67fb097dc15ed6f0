/*
 * Checks two things: that listeners on the PlatformSettings singleton are told of events only
 * until they are removed, and that MacPlatformSettings.openFile opens a file in the running
 * office's Write editor.
 */
package com.tf.webtop;

import static org.junit.Assert.*;

import com.tf.common.manager.EditorFrame;
import com.tf.common.manager.SessionService;
import com.tf.webtop.event.WebtopEventListener;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Test;

public class PlatformPartsTest {

    @Test
    public void listenersAreToldUntilRemoved() {
        // An array, so the anonymous listener can count into it.
        final int[] told = new int[1];
        WebtopEventListener listener = new WebtopEventListener() {
            public void eventDispatched() {
                told[0]++;
            }
        };
        PlatformSettings.getInstance().addEventListener(listener);
        PlatformSettings.getInstance().dispatchEvent();
        PlatformSettings.getInstance().removeEventListener(listener);
        PlatformSettings.getInstance().dispatchEvent();
        // Only the dispatch made before the removal is counted.
        assertEquals(1, told[0]);
    }

    @Test
    public void macOpenFileOpensTheDocumentInItsEditor() throws Exception {
        RunningOffice.start();
        File doc = new File("target/finder-open.txt").getAbsoluteFile();
        FileWriter out = new FileWriter(doc);
        out.write("from the Finder");
        out.close();
        new MacPlatformSettings(null).openFile(doc.getPath());
        Vector editors = ((SessionManager) SessionService.getInstance()).editors;
        // Polls the live editors Vector up to 100 times at 200 ms, reading it by index on each
        // pass.
        for (int i = 0; i < 100; i++) {
            for (int e = 0; e < editors.size(); e++) {
                EditorFrame editor = (EditorFrame) editors.get(e);
                if (doc.getPath().equals(editor.getDocument())) {
                    assertEquals("com.tf.stub.editor.WriteEditor", editor.getClass().getName());
                    // The editor that was opened is ended before the test returns.
                    editor.terminate();
                    return;
                }
            }
            Thread.sleep(200);
        }
        fail("not opened: " + editors);
    }
}
