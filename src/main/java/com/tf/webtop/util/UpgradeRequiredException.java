/*
 * Checked exception; its sole constructor always sets the same fixed message.
 */
package com.tf.webtop.util;

public class UpgradeRequiredException extends Exception {
	public UpgradeRequiredException() {
		super("Have to upgrade.");
	}
}
