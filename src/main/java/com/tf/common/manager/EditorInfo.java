package com.tf.common.manager;

/**
 * One application of the registry: its key (e.g. "WRITE_EDITOR", also the editor type of the
 * session), its class, the package that holds the class and the extensions it opens.
 */
public class EditorInfo {

	private final String appName;
	private final String className;
	private final String packageName;
	private final String extensions;

	EditorInfo(String appName, String className, String packageName, String extensions) {
		this.appName = appName;
		this.className = className;
		this.packageName = packageName;
		this.extensions = extensions;
	}

	public String getAppName() {
		return appName;
	}

	public String getClassName() {
		return className;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * The extensions as listed, e.g. "doc,rtf,txt".
	 */
	public String getExtensions() {
		return extensions;
	}

	boolean takes(String extension) {
		// Commas on both sides match whole entries only: "doc" is found in "doc,rtf" but not in
		// "docx". The match is case sensitive.
		return ("," + extensions + ",").indexOf("," + extension + ",") > -1;
	}
}
