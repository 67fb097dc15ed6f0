package com.tf.common.dlgs;

/**
 * A task that runs on its own thread. Its monitor tells whether it still runs; a caller waits for
 * the end with waitFor().
 */
public abstract class BackgroundTask extends Thread {

	public static class Monitor {
		private boolean running;

		public synchronized void setRunning(boolean running) {
			this.running = running;
			// Wakes every thread in waitFor so it checks running again.
			notifyAll();
		}

		/**
		 * Waits until the task has finished.
		 */
		public synchronized void waitFor() throws InterruptedException {
			// A loop and not an if, because wait may return without a notify.
			while (running) {
				wait();
			}
		}
	}

	private final Monitor monitor = new Monitor();

	public Monitor getMonitor() {
		return monitor;
	}

	/**
	 * Starts the task with its monitor already running, so a waiter never misses the start.
	 */
	public void start() {
		monitor.setRunning(true);
		super.start();
	}

	/**
	 * A run that never calls this leaves waitFor callers waiting.
	 */
	protected void finish() {
		monitor.setRunning(false);
	}
}
