package com.tf.webtop;

/**
 * Opens a document handed over by the Mac in its default editor.
 */
final class OpenFileTask implements Runnable {

    final MacPlatformSettings settings;

    final String path;

    OpenFileTask(MacPlatformSettings macPlatformSettings, String path) {
        settings = macPlatformSettings;
        this.path = path;
    }

    /**
     * The document opens with the edit operation and no parent frame.
     */
    public void run() {
        WebtopCommands.openFileWithAssociatedApplication(null, WebtopCommands.EDIT_OP, path);
    }
}
