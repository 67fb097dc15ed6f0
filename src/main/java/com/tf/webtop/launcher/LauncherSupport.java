package com.tf.webtop.launcher;

public class LauncherSupport {

    /**
     * True when the Launcher started the Webtop: its class loader is then the thread's context
     * class loader.
     */
    public static boolean isLauncherMode() {
        // Any other loader, or none set, means the Webtop was started directly.
        return Thread.currentThread().getContextClassLoader() instanceof LauncherClassLoader;
    }
}
