package com.tf.webtop.util;

import com.tf.common.debug.DebugLog;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * How long the launches took, for debug mode.
 */
public class AppLaunchLog {

	/**
	 * Start times by application name; a second recordLaunch of the same name before completion
	 * replaces the first start.
	 */
	private static Hashtable started = new Hashtable();

	private static Vector entries = new Vector();

	public static void recordLaunch(String app) {
		started.put(app, new Long(System.currentTimeMillis()));
	}

	/**
	 * Logs the time since recordLaunch of the same application; nothing when it was not recorded.
	 */
	public static void completeLaunch(String app) {
		// Removed, so each recorded launch is logged at most once; a second completeLaunch for it
		// logs nothing.
		Long start = (Long) started.remove(app);
		if (start == null) {
			return;
		}
		String entry = app + ": " + (System.currentTimeMillis() - start.longValue()) + " ms";
		// Entries are kept even when debug logging is off, so show() lists them in either case.
		entries.addElement(entry);
		if (DebugLog.enabled) {
			DebugLog.log("LAUNCH", entry);
		}
	}

	/**
	 * Shows the launches logged so far in a window of their own.
	 */
	public static void show(Component parent) {
		JOptionPane pane = new JOptionPane(new JScrollPane(new JList(entries)));
		JDialog dialog = pane.createDialog(parent, "Launch log");
		// Not modal, so show returns at once and the log window stays open beside the rest of the
		// program.
		dialog.setModal(false);
		dialog.setVisible(true);
	}
}
