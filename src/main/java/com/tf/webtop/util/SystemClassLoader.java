package com.tf.webtop.util;

import java.io.InputStream;
import java.net.URL;

/**
 * A class loader that delegates classes and resources to the system class loader.
 * 
 */
class SystemClassLoader extends ClassLoader {	
	/**
	 * Delegate to the findSystemClass to load the class.
	 * 
	 * @param name The class name to be loaded.
	 * @param resolve Ignored.
	 * @return The instance of java.lang.Class. 
	 */
	protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		/* 
		*  findSystemClass is protected method of ClassLoader.
		*/
		return findSystemClass(name);
	}
	
	/**
	 * The resource of specified name is searched and it loads it and it returns with the stream.
	 * 
	 * @param name The resource name.
	 * @return The instance of InputStream of the specified resource name or null when not found resource.
	 */
	public InputStream getResourceAsStream(String name) {
		// Resources come only from the system class path, never from the loader that loaded this
		// class.
		return ClassLoader.getSystemResourceAsStream(name);
	}
	
	/**
	 * Same as getResourceAsStream: the lookup goes only to the system class path.
	 */
	public URL getResource(String name) {
		return ClassLoader.getSystemResource(name);
	}
}
