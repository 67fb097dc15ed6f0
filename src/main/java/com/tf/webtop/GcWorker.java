package com.tf.webtop;

/**
 * Collects garbage every gcInterval milliseconds while the session lives. It may be interrupted
 * only while it sleeps.
 */
class GcWorker extends Thread {
    private final SessionManager session;

    GcWorker(SessionManager session) {
        super("GcWorker");
        this.session = session;
        // A daemon, so it does not keep the JVM alive.
        setDaemon(true);
    }

    public void run() {
        while (!session.exiting) {
            try {
                // Interrupts are allowed only during the sleep; the finally clears the flag before
                // the collection.
                session.gcInterruptible = true;
                Thread.sleep(session.gcInterval);
            } catch (InterruptedException ex) {
                // An interrupt skips this collection and checks exiting again.
                continue;
            } finally {
                session.gcInterruptible = false;
            }
            System.gc();
        }
    }
}
