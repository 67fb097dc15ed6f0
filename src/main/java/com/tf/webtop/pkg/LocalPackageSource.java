/*
 * Resolves a package name against the code base and returns the URL only when it names an existing
 * regular file.
 */
package com.tf.webtop.pkg;

import com.tf.common.manager.PackageSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Packages of a file: code base, read from the disk.
 */
public class LocalPackageSource extends PackageSource {

    public URL getURL(String name) throws IOException {
        URL url = resolve(name);
        File file;
        try {
            file = new File(url.toURI());
        } catch (URISyntaxException ex) {
            // A URL that cannot become a URI is reported as not found, like a missing file.
            throw new FileNotFoundException(url.toString());
        }
        // Folders and missing paths both fail here.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        return url;
    }
}
