/*
 * Runs the download on its own thread after start(). canUpdate and hasUpdate let a caller decide
 * first whether to start it, and getArchive is the path shared with InstallPatch.
 */
package com.tf.webtop.launcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads the update archive from the folder URL in tfo.update.url into home/.update, where
 * InstallPatch applies it at the next launch.
 */
public class Updater extends Thread {

    static final String ARCHIVE = "update.zip";

    static File getArchive() {
        return new File(new File(Launcher.home, ".update"), ARCHIVE);
    }

    public boolean canUpdate() {
        return System.getProperty("tfo.update.url") != null;
    }

    private URL getArchiveURL() throws IOException {
        String location = System.getProperty("tfo.update.url");
        // The property must be set, as canUpdate checks. The added slash keeps the archive inside
        // the folder: ".../u" resolves to ".../u/update.zip", while without it the last segment u
        // would be replaced.
        return new URL(new URL(location.endsWith("/") ? location : location + "/"), ARCHIVE);
    }

    /**
     * True when the archive at the update URL changed after the one downloaded last.
     */
    public boolean hasUpdate() {
        try {
            // No local archive gives lastModified 0, so any known server time counts as an update;
            // a server that reports no time gives 0 and never does.
            long remote = getArchiveURL().openConnection().getLastModified();
            return remote > getArchive().lastModified();
        } catch (IOException ex) {
            // An unreachable server reads as no update.
            return false;
        }
    }

    public void setClassLoader(ClassLoader loader) {
        setContextClassLoader(loader);
    }

    public void run() {
        try {
            File archive = getArchive();
            archive.getParentFile().mkdirs();
            // Writing to update.zip.part first keeps a broken download from leaving a partial
            // update.zip that isPending would take for a finished one.
            File part = new File(archive.getPath() + ".part");
            InputStream in = getArchiveURL().openStream();
            try {
                Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
            Files.move(part.toPath(), archive.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("The update was downloaded; restart Example Suite to apply it.");
        } catch (Exception ex) {
            // The failure is only printed; an archive from before the move stays as it was.
            System.out.println("The update failed: " + ex);
        }
    }
}
