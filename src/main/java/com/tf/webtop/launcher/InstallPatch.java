package com.tf.webtop.launcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Applies the downloaded update archive over the installation. The file update.applied in
 * home/.update records which archive was applied: it takes the archive's time.
 */
public class InstallPatch {

    /**
     * Sits beside the archive in home/.update; its time, not its content, tells which archive was
     * applied.
     */
    static File getAppliedMarker() {
        return new File(Updater.getArchive().getParentFile(), "update.applied");
    }

    /**
     * Patches apply to installs made by the installer, which leaves home/.install4j.
     */
    public static boolean isApplicable() {
        return new File(Launcher.home, ".install4j").isDirectory();
    }

    /**
     * An archive was downloaded and none was applied yet.
     */
    public static boolean isPending() {
        return Updater.getArchive().isFile() && !getAppliedMarker().exists();
    }

    /**
     * The archive changed after the last one was applied.
     */
    public static boolean isOutdated() {
        File marker = getAppliedMarker();
        // A newer download is waiting when the archive is newer than the marker, e.g. archive at
        // 5000 ms and marker at 3000 ms.
        return Updater.getArchive().isFile() && marker.exists()
            && Updater.getArchive().lastModified() > marker.lastModified();
    }

    /**
     * Extracts the archive over home and records that it did.
     */
    public static void apply() throws IOException {
        File archive = Updater.getArchive();
        ZipFile zip = new ZipFile(archive);
        try {
            for (Enumeration e = zip.entries(); e.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                File target = new File(Launcher.home, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Zip files may list files without their folder entries, so the parent folder is
                // made for each file.
                target.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                try {
                    Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } finally {
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
        // Reached only after every entry is written; an exception leaves no marker, so isPending
        // stays true.
        File marker = getAppliedMarker();
        marker.createNewFile();
        // Copying the archive's time keeps isOutdated false until another archive arrives.
        marker.setLastModified(archive.lastModified());
        System.out.println("The update was applied.");
    }
}
