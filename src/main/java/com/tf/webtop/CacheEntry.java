package com.tf.webtop;

import java.awt.Image;

/**
 * A cache entry holding a value together with the time it was last touched.
 */
public class CacheEntry {

	/**
	 * Milliseconds since the epoch of the last touch.
	 */
	protected long timestamp;
	protected Object value;

	private final ResourceManager owner;

	protected CacheEntry(ResourceManager owner, Image image) {
		this.owner = owner;
		value = image;
		// Stamps creation time so a new entry counts as just used.
		touch();
	}

	protected void touch() {
		timestamp = System.currentTimeMillis();
	}

	protected Object getValue() {
		return value;
	}

}
