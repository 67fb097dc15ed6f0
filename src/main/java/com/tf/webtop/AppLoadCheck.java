/*
 * Loads the application named at construction through the shared ApplicationLoader and reports
 * whether that worked. loadApplication returns true only when load returns true. A false result
 * returns false quietly, while a missing application name and any other throwable each go to their
 * own LaunchErrors handler before returning false.
 */
package com.tf.webtop;

import com.tf.common.debug.DebugLog;
import com.tf.common.manager.ApplicationLoader;
import com.tf.common.manager.NotSpecifiedApplicationException;

class AppLoadCheck {

  String appName = null;

  AppLoadCheck(String app) {
    appName = app;
  }

  boolean loadApplication() {
    if (DebugLog.enabled) DebugLog.log("ACLU", appName + " class loading start.");
    try {
      boolean success = ApplicationLoader.getInstance().load(appName);
      if(!success) {
        return false;
      }
    } catch (NotSpecifiedApplicationException ex) {
      if (DebugLog.enabled) {
        DebugLog.log("ACLU", "NotSpecifiedApplicationException:" + ex);
        ex.printStackTrace();
      }
      LaunchErrors.handleNotSpecifiedApplication();
      return false;
    } catch (Throwable ex) {
      if (DebugLog.enabled) {
        DebugLog.log("ACLU", ex.toString());
        ex.printStackTrace();
      }
      LaunchErrors.handleLoadFailure();
      return false;
    }    
    return true;
  }

}
