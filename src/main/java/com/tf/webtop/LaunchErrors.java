package com.tf.webtop;

import com.tf.common.manager.AppManager;
import com.tf.common.manager.FrameManager;

/**
 * What the user is told when an application's package cannot be loaded.
 */
class LaunchErrors {

    static void handleNotSpecifiedApplication() {
        report("NotSpecifiedApplication");
    }

    static void handleLoadFailure() {
        report("LoadFailed");
    }

    private static void report(String key) {
        // Clears the wait cursor before the message, so the dialog is not shown busy.
        FrameManager.getInstance().clearBusy();
        AppManager.getInstance().showMessage(ResourceManager.getString(key));
    }
}
