/*
 * Holds the package source that loading reads; null until setSource runs.
 */
package com.tf.common.manager;

public class PackageSourceManager {

	private static PackageSource source;

	public static void setSource(PackageSource packageSource) {
		source = packageSource;
	}

	public static PackageSource getSource() {
		return source;
	}
}
