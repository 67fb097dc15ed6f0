package com.tf.webtop.toolbar;

import com.tf.webtop.ResourceManager;

import javax.swing.SwingUtilities;

/**
 * The taskbar's title and its one configuration dialog.
 */
public class ToolbarManager {

    private static ToolbarManager instance;

    private ConfigurationDialog configuration;

    /**
     * Loads the Webtop's strings, which getTitle and the toolbar read statically.
     */
    private ToolbarManager() {
        ResourceManager.getInstance();
    }

    public static synchronized ToolbarManager getInstance() {
        if (instance == null) {
            instance = new ToolbarManager();
        }
        return instance;
    }

    public String getTitle() {
        return ResourceManager.getString("FrameTitleKey");
    }

    /**
     * The "Config" application of the toolbar.
     */
    public void show() {
        // Passes false, which cannot clear an exitOnClose set by an earlier call.
        openConfiguration(false);
    }

    public void showConfiguration() {
        openConfiguration(false);
    }

    /**
     * Shows the configuration dialog, made on the first call. With exitOnClose, no taskbar runs
     * and the office ends when the dialog closes.
     */
    public void openConfiguration(final boolean exitOnClose) {
        // The dialog is made and shown on the event thread, and the lazily made field is only
        // touched there.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (configuration == null) {
                    configuration = new ConfigurationDialog();
                }
                // OR, so a single call with true keeps every later close ending the session.
                configuration.exitOnClose |= exitOnClose;
                configuration.open();
            }
        });
    }
}
