package com.tf.webtop;

/**
 * What to launch: the application's registry key, its class and the document to open, if any.
 */
class LaunchRequest {
    String appName;
    String className;
    /**
     * Null when only the application is started, as runApplication does.
     */
    String documentPath;

    LaunchRequest(String appName, String className, String documentPath) {
        this.appName = appName;
        this.className = className;
        this.documentPath = documentPath;
    }
}
