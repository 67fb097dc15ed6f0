package com.tf.webtop.launcher;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the Webtop from the startup libraries of the package folder.
 */
public class LauncherClassLoader extends URLClassLoader {

    public LauncherClassLoader(ClassLoader parent) {
        // Starts with no paths; the parent is asked first, then the paths in the order added.
        super(new URL[0], parent);
    }

    /**
     * Adds a jar file, or a folder of classes.
     */
    public void addPath(File path) throws MalformedURLException {
        addURL(path.toURI().toURL());
    }
}
