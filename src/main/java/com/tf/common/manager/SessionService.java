package com.tf.common.manager;

/**
 * The session of the office: it closes the editors and ends the office.
 */
public abstract class SessionService {

	/**
	 * Null until setInstance; DocumentManager and EditorManager read it through getInstance.
	 */
	private static SessionService instance;

	public static SessionService getInstance() {
		return instance;
	}

	public static void setInstance(SessionService service) {
		instance = service;
	}

	/**
	 * Closes every editor; false when one refuses to close.
	 */
	public abstract boolean closeAll();

	/**
	 * Ends the session, saving what it keeps.
	 */
	public abstract void exitSession();

	/**
	 * True when nothing keeps the office running.
	 */
	public abstract boolean shouldExit();
}
