package com.tf.webtop;

import com.tf.common.manager.AppManager;
import com.tf.common.manager.FrameManager;

/**
 * Joins the Webtop's parts at start: the application manager and the startup thread.
 */
public class Bootstrap {

    public static void initialize() {
        // Registered before the startup thread starts, so code on that thread finds an application
        // manager.
        AppManager.setInstance(ComponentManager.getInstance());
        new StartupThread().start();
    }

    /**
     * Tells the user that an application could not be started.
     */
    public static void reportLaunchFailure() {
        // Clears the wait cursor before the message, so the dialog is not shown busy.
        FrameManager.getInstance().clearBusy();
        AppManager.getInstance().showMessage(ResourceManager.getString("LaunchFailed"));
    }
}
