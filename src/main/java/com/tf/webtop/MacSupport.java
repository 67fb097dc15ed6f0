package com.tf.webtop;

import java.awt.Desktop;
import java.awt.desktop.OpenFilesEvent;
import java.awt.desktop.OpenFilesHandler;
import java.io.File;
import java.util.Iterator;

/**
 * The Mac hands the documents opened in the Finder to the application; each goes to
 * PlatformSettings.openFile.
 */
class MacSupport implements OpenFilesHandler {

    /**
     * Set once the Finder has handed a document over, so the launch itself opens nothing more.
     */
    static boolean launchHandled = false;

    static void initialize() {
        // Without a desktop or its open-file action, no handler is set and Finder documents never
        // reach openFile.
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_OPEN_FILE)) {
            Desktop.getDesktop().setOpenFileHandler(new MacSupport());
        }
    }

    public void openFiles(OpenFilesEvent e) {
        // Files are opened in the order the event lists them; an event with no files leaves
        // launchHandled as it was.
        for (Iterator i = e.getFiles().iterator(); i.hasNext();) {
            PlatformSettings.getInstance().openFile(((File) i.next()).getPath());
            launchHandled = true;
        }
    }
}
