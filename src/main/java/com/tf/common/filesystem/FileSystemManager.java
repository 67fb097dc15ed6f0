package com.tf.common.filesystem;

import java.io.File;

public class FileSystemManager {

	private static FileSystemManager instance = new FileSystemManager();

	public static FileSystemManager getInstance() {
		return instance;
	}

	/**
	 * The path of a known folder of the user: "DESKTOP" is the Desktop folder in the user's home.
	 */
	public String getFolder(String name) {
		// Any other name gives the home folder itself; a null name throws NullPointerException.
		if (name.equals("DESKTOP")) {
			return new File(System.getProperty("user.home"), "Desktop").getPath();
		}
		return System.getProperty("user.home");
	}
}
