package com.tf.webtop;

import java.io.IOException;

final class ShutdownTask implements Runnable {

    private final boolean exit;

    private final boolean showGlass;

    ShutdownTask(boolean exit, boolean showGlass) {
        this.exit = exit;
        this.showGlass = showGlass;
    }

    /**
     * The command server is shut down first, and an IOException from it is ignored so the exit
     * below still happens.
     */
    public void run() {
		try {
			// we have to shutdown the command server here
			CommandServer s = CommandServer.getInstance();
			if (s != null)
				s.shutdown();
		} catch (IOException e) {
		}

        // A finished session or an enabled upgrade takes the close path; otherwise quick launch
        // starts only when showGlass is false.
        if (exit || PlatformSettings.getInstance().isUpgradeEnabled()) {
            PlatformSettings.getInstance().onClose();
        } else {
            if (!showGlass) {
                PlatformSettings.getInstance().startQuickLaunch();
            }
        }

        // Always exits with status 0, whichever branch ran.
        PlatformSettings.getInstance().exit(0);
    }

}
