package com.tf.webtop;

import java.awt.Image;
import java.awt.Taskbar;

/**
 * The dock icon of the application that the Mac start names.
 */
class MacDockSupport {

    /**
     * The resource keys of the dock icons: 0 calc, 1 show, 2 write.
     */
    private static final String[] DOCK_ICON_KEYS = {"CalcDockIcon", "ShowDockIcon", "WriteDockIcon"};

    /**
     * -1 means no type was given, and initialize then does nothing.
     */
    static int applicationType = -1;

    static void setApplicationType(int type) {
        applicationType = type;
    }

    static void initialize() {
        // Both checks come first, because Taskbar throws UnsupportedOperationException where
        // either is missing.
        if (applicationType < 0 || !Taskbar.isTaskbarSupported()
                || !Taskbar.getTaskbar().isSupported(Taskbar.Feature.ICON_IMAGE)) {
            return;
        }
        Image icon = ResourceManager.getInstance().getImage(DOCK_ICON_KEYS[applicationType]);
        // A missing resource leaves the dock icon as it was.
        if (icon != null) {
            Taskbar.getTaskbar().setIconImage(icon);
        }
    }
}
