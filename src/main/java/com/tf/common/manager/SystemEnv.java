package com.tf.common.manager;

import java.io.File;
import java.util.Locale;

/**
 * The folders of the installation and of the user. The properties are read at each call, because
 * ThinkfreeOffice sets the tfo.sysfolder default after the first call.
 */
public class SystemEnv {

	private static SystemEnv current = new SystemEnv();

	public static SystemEnv getCurrent() {
		return current;
	}

	public String getInstallDirectory() {
		return System.getProperty("tfo.home");
	}

	public String getAppDirectory() {
		// An unset property appears as the text "null" in the joined path.
		return getInstallDirectory() + File.separator + System.getProperty("tfo.sysfolder");
	}

	/**
	 * The per-user folder, user.home/tfo.sysfolder, made when first asked for.
	 */
	public String getUserFolder() {
		File folder = new File(System.getProperty("user.home"), System.getProperty("tfo.sysfolder"));
		// The path is returned even when the folder could not be made.
		folder.mkdirs();
		return folder.getPath();
	}

	/**
	 * The user dir and the lock folder are both the user folder.
	 */
	public String getUserDir() {
		return getUserFolder();
	}

	public String getLockFolder() {
		return getUserFolder();
	}

	/**
	 * The file tfo.env in the install directory, or null without one.
	 */
	public String getEnvFile() {
		return envFile("tfo.env");
	}

	public String getLocaleEnvFile(Locale locale) {
		// Locale.toString gives e.g. "ko_KR", so the file name is "tfo_ko_KR.env".
		return envFile("tfo_" + locale + ".env");
	}

	private String envFile(String name) {
		// No install directory means no env file, so null.
		if (getInstallDirectory() == null) {
			return null;
		}
		return new File(getInstallDirectory(), name).getPath();
	}

	public String getTempDir() {
		return System.getProperty("java.io.tmpdir");
	}
}
