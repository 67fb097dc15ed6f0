package com.tf.common.manager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The applications of the code base, read from applications.properties:
 * <pre>
 * applications=Write,Calc,Show
 * WRITE_EDITOR.class=...   the class of the editor
 * WRITE_EDITOR.package=... the package (jar) that holds it
 * WRITE_EDITOR.extensions=doc,txt
 * WRITE_VIEWER.class=...   likewise for the viewer
 * </pre>
 * The order of the applications is the order of the toolbar and of the default editors.
 */
public class ApplicationRegistry {

	public static final String EDITOR = "_EDITOR";
	public static final String VIEWER = "_VIEWER";

	private static ApplicationRegistry instance = new ApplicationRegistry();

	private Vector applications = new Vector();
	private Vector infos = new Vector();
	private Hashtable infosByKey = new Hashtable();

	public static ApplicationRegistry getInstance() {
		return instance;
	}

	public synchronized void load(InputStream in) throws IOException {
		Properties props = new Properties();
		props.load(in);
		// A missing key gives "", which splits into no applications.
		String[] apps = StringSplitter.split(props.getProperty("applications", ""), ",");
		for (int i = 0; i < apps.length; i++) {
			// The toolbar name keeps its case; keys are upper case, so "Write" looks up
			// WRITE_EDITOR.
			applications.addElement(apps[i].trim());
			String app = apps[i].trim().toUpperCase();
			add(props, app + EDITOR);
			// The editor is added before the viewer; getAppName relies on this order.
			add(props, app + VIEWER);
		}
	}

	private void add(Properties props, String key) {
		// An entry without a .class key is skipped; the package may be null and the extensions
		// default to "".
		String className = props.getProperty(key + ".class");
		if (className != null) {
			EditorInfo info = new EditorInfo(key, className, props.getProperty(key + ".package"),
				props.getProperty(key + ".extensions", ""));
			infos.addElement(info);
			infosByKey.put(key, info);
		}
	}

	/**
	 * The application names as the toolbar shows them, e.g. "Write".
	 */
	public synchronized Vector getApplications() {
		// A copy, so callers may change it without changing the registry.
		return (Vector) applications.clone();
	}

	/**
	 * The class of the application's editor, e.g. "WRITE" gives the class of WRITE_EDITOR.
	 */
	public String getClassName(String app) {
		EditorInfo info = getEditorInfo(app + EDITOR);
		return (info == null) ? null : info.getClassName();
	}

	public synchronized EditorInfo getEditorInfo(String key) {
		return (EditorInfo) infosByKey.get(key);
	}

	/**
	 * The key of the first application whose class this is; an application's editor comes before
	 * its viewer.
	 */
	public synchronized String getAppName(String className) {
		for (int i = 0; i < infos.size(); i++) {
			EditorInfo info = (EditorInfo) infos.elementAt(i);
			// Every info has a class name, since add skips entries without one; a null className
			// matches nothing.
			if (info.getClassName().equals(className)) {
				return info.getAppName();
			}
		}
		return null;
	}

	/**
	 * The first editor (kind EDITOR) or viewer (kind VIEWER) that takes the extension, or null.
	 */
	public synchronized EditorInfo getInfoForExtension(String extension, String kind) {
		for (int i = 0; i < infos.size(); i++) {
			EditorInfo info = (EditorInfo) infos.elementAt(i);
			// kind is a key suffix, EDITOR or VIEWER; the first match in file order wins, so
			// earlier applications are the defaults.
			if (info.getAppName().endsWith(kind) && info.takes(extension)) {
				return info;
			}
		}
		return null;
	}
}
