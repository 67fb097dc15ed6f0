package com.tf.common.manager;

import java.io.IOException;
import java.net.URL;
import java.util.Vector;

/**
 * Makes an application's package available to the class registry.
 */
public class ApplicationLoader {

	private static ApplicationLoader instance = new ApplicationLoader();

	private Vector loaded = new Vector();

	public static ApplicationLoader getInstance() {
		return instance;
	}

	/**
	 * Adds the package of the application from the package source, once. False when there is no
	 * package source; an IOException when the source lacks the package.
	 */
	public synchronized boolean load(String appName) throws NotSpecifiedApplicationException, IOException {
		// A null name skips the lookup and fails like an unknown one.
		EditorInfo info = (appName == null) ? null : ApplicationRegistry.getInstance().getEditorInfo(appName);
		if (info == null) {
			throw new NotSpecifiedApplicationException(appName);
		}
		// Keyed by package, so applications that share a package add it once.
		if (loaded.contains(info.getPackageName())) {
			return true;
		}
		PackageSource source = PackageSourceManager.getSource();
		if (source == null) {
			// Nothing is recorded here, so a later call with a source set tries again.
			return false;
		}
		URL url = source.getURL(info.getPackageName());
		ClassRegistry.getInstance().addPackage(url);
		// Recorded only after addPackage, so a failed getURL leaves the package open to a retry.
		loaded.addElement(info.getPackageName());
		return true;
	}
}
