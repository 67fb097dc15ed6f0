package com.tf.common.manager;

/**
 * Thrown for an application that the registry does not name.
 */
public class NotSpecifiedApplicationException extends Exception {
	public NotSpecifiedApplicationException(String appName) {
		// The message is the application name, which may be null.
		super(appName);
	}
}
