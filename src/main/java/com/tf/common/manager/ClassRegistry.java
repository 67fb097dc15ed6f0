package com.tf.common.manager;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the classes of the applications from the packages added so far.
 */
public class ClassRegistry {

	private static ClassRegistry instance = new ClassRegistry();

	/**
	 * One loader for every package, so classes of different applications can see each other.
	 */
	private final PackageClassLoader loader = new PackageClassLoader();

	public static ClassRegistry getInstance() {
		return instance;
	}

	public void addPackage(URL url) {
		loader.addPackage(url);
	}

	public Class loadClass(String name) throws ClassNotFoundException {
		return loader.loadClass(name);
	}

	/**
	 * Sees the Webtop's own classes through its parent, so the applications share their types.
	 */
	static class PackageClassLoader extends URLClassLoader {
		PackageClassLoader() {
			// Starts with no URLs; addPackage grows the search path, and the parent is asked
			// first.
			super(new URL[0], ClassRegistry.class.getClassLoader());
		}

		void addPackage(URL url) {
			// addURL is protected in URLClassLoader; this opens it to the registry.
			addURL(url);
		}
	}
}
