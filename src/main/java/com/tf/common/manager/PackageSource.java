package com.tf.common.manager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Where the packages of the applications come from: names resolve against the code base.
 */
public abstract class PackageSource {

	/**
	 * The URL of a package or file of the code base; an IOException when it is not there.
	 */
	public abstract URL getURL(String name) throws IOException;

	protected URL resolve(String name) throws MalformedURLException {
		String codeBase = ConfigManager.getInstance().getCodeBase();
		if (codeBase == null) {
			throw new MalformedURLException("tfo.codebase is not set");
		}
		// Without the slash, a code base ending in ".../apps" would resolve "a.jar" beside apps
		// instead of inside it.
		if (!codeBase.endsWith("/")) {
			codeBase = codeBase + "/";
		}
		return new URL(new URL(codeBase), name);
	}
}
