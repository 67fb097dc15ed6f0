package com.tf.webtop.util;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * The Webtop's modal messages; arguments, constants and results are JOptionPane's.
 */
public class MessageDialogs {

	public static void showMessage(Component parent, Object message, String title, int messageType) {
		JOptionPane.showMessageDialog(parent, message, title, messageType);
	}

	/**
	 * Closing the window returns JOptionPane.CLOSED_OPTION, not one of the option results.
	 */
	public static int showConfirm(Component parent, Object message, String title, int optionType) {
		return JOptionPane.showConfirmDialog(parent, message, title, optionType);
	}

	/**
	 * Returns the index of the chosen option, or JOptionPane.CLOSED_OPTION.
	 */
	public static int showOptionDialog(Component parent, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, Object initialValue) {
		return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon, options,
			initialValue);
	}
}
