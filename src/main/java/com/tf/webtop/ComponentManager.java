/*
 * Each public entry builds a LaunchRequest and hands it to launch, which starts one thread per
 * request. That thread blocks on this object's monitor until startup or shutdown has been called,
 * then takes launchLock to load the package and start the application while the main frame shows
 * busy.
 */
package com.tf.webtop;

import com.tf.common.debug.DebugLog;
import com.tf.common.manager.AppManager;
import com.tf.common.manager.ApplicationRegistry;
import com.tf.common.manager.EditorInfo;
import com.tf.common.manager.FrameManager;
import com.tf.common.manager.SessionService;

import java.util.Locale;

/**
 * The Webtop's application manager. Each launch loads the application's package and then starts
 * its editor, on a thread of its own; launches asked for before startup() wait for it, so the
 * licence checks run first.
 */
public class ComponentManager extends AppManager {

    private static ComponentManager instance = new ComponentManager();

    /**
     * Both flags are written and read only under this object's monitor, and notifyAll wakes every
     * waiting launch thread.
     */
    private boolean started = false;
    private boolean shutDown = false;
    private final Object launchLock = new Object();

    public static ComponentManager getInstance() {
        return instance;
    }

    public synchronized void startup() {
        started = true;
        notifyAll();
    }

    /**
     * Ends launching; launches still waiting are dropped.
     */
    public synchronized void shutdown() {
        shutDown = true;
        notifyAll();
    }

    public void runApplication(String className) {
        // The key is that of the first registry entry with this class, an editor before a viewer;
        // it is null for a class the registry lacks.
        launch(new LaunchRequest(ApplicationRegistry.getInstance().getAppName(className), className, null));
    }

    public void openWithApplication(String appName, String path, Integer x, Integer y) {
        EditorInfo info = ApplicationRegistry.getInstance().getEditorInfo(appName);
        // An unknown key leaves the class null.
        launch(new LaunchRequest(appName, (info == null) ? null : info.getClassName(), path));
    }

    public void editFile(String path) {
        openDefault(path, ApplicationRegistry.EDITOR);
    }

    public void viewFile(String path) {
        openDefault(path, ApplicationRegistry.VIEWER);
    }

    /**
     * A document that no application takes is refused with a message.
     */
    private void openDefault(String path, String kind) {
        // Takes the lower-cased text after the last dot, so "Report.DOC" gives "doc"; a path
        // without a dot uses the whole path, since lastIndexOf gives -1.
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
        EditorInfo info = ApplicationRegistry.getInstance().getInfoForExtension(extension, kind);
        if (info != null) {
            openWithApplication(info.getAppName(), path, null, null);
        } else {
            showMessage(ResourceManager.getString("WAMFileFormatNotSupport"));
            // After the refusal, the session ends if nothing else keeps the office running.
            if (SessionService.getInstance().shouldExit()) {
                ThinkfreeOffice.endSession();
            }
        }
    }

    void launch(final LaunchRequest request) {
        // A thread per request, so the caller never waits for startup or for another launch.
        new Thread("Launch " + request.appName) {
            public void run() {
                if (waitForStartup()) {
                    launchNow(request);
                }
            }
        }.start();
    }

    private synchronized boolean waitForStartup() {
        while (!started && !shutDown) {
            try {
                wait();
            } catch (InterruptedException ex) {
                return false;
            }
        }
        // False on interrupt or once shutdown is set, even when startup also ran, so waiting
        // launches are dropped.
        return !shutDown;
    }

    /**
     * One launch at a time, so an application's package is added once.
     */
    private void launchNow(LaunchRequest request) {
        synchronized (launchLock) {
            if (DebugLog.enabled) DebugLog.log("CM", "launch " + request.appName + " " + request.documentPath);
            // The finally clears the busy state even when loading or launching throws.
            FrameManager.getInstance().setBusy();
            try {
                if (new AppLoadCheck(request.appName).loadApplication()) {
                    new ApplicationLauncher(request).launch();
                }
            } finally {
                FrameManager.getInstance().clearBusy();
            }
        }
    }
}
