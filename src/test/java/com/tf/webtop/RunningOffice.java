package com.tf.webtop;

import com.tf.common.manager.SystemEnv;

import java.io.File;

/**
 * The Webtop started in the test's own JVM as "ONLINE Webtop Run" starts it, with quick launch on
 * so that no closed editor ends the JVM. Started once for all tests.
 */
public class RunningOffice {
    private static boolean started = false;

    public static synchronized void start() {
        if (!started) {
            started = true;
            System.setProperty("tfo.quicklaunch.enabled", "true");
            // Port drawn from 30000 to 34999, so test JVMs running at once seldom share one.
            System.setProperty("tfo.commandserver.port", "" + (30000 + (int) (Math.random() * 5000)));
            // Removes a lock that an earlier killed run may have left.
            new File(SystemEnv.getCurrent().getLockFolder(), ".cmdlock").delete();
            ThinkfreeOffice.main(new String[] {"ONLINE", "Webtop", "Run"});
        }
    }
}
