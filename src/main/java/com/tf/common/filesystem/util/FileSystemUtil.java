package com.tf.common.filesystem.util;

import com.tf.common.debug.DebugLog;

import java.io.IOException;

public class FileSystemUtil {

	/**
	 * Opens a path or URL with the Mac "open" command.
	 */
	public static void openPath(String path) {
		try {
			// The path is passed as one argument, so spaces need no quoting; exec does not wait
			// for open.
			Runtime.getRuntime().exec(new String[] {"open", path});
		} catch (IOException ex) {
			if (DebugLog.enabled) {
				ex.printStackTrace();
			}
		}
	}
}
