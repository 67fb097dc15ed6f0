/*
 * Performs one-time application startup between FrameManager's beginStartup and endStartup calls,
 * either on its own thread through run or directly through initialize. The static initialized flag
 * makes any later call return at once. Resources load first because the debug warning dialog reads
 * its strings from ResourceManager, and the time-bomb and license checks run before components
 * start.
 */
package com.tf.webtop;

import com.tf.common.help.HelpManager;
import com.tf.common.manager.FrameManager;
import com.tf.webtop.license.LicenseManager;
import com.tf.webtop.license.Nagger;
import com.tf.webtop.license.TimeBomb;
import com.tf.webtop.util.AppLaunchLog;
import com.tf.webtop.util.MessageDialogs;

import javax.swing.JOptionPane;

public class StartupThread extends Thread {
  
  static boolean initialized = false;
  
  @Override
  public void run() {
    initialize();
  }

  public void initialize() {
    if (initialized) return;
    initialized = true;
    
    FrameManager.getInstance().beginStartup();
    ResourceManager.getInstance();

    // If debug mode is enabled, show a message dialog.
    if (PlatformSettings.getInstance().isDebugEnabled()) {
      AppLaunchLog.show(null);
      MessageDialogs.showMessage(FrameManager.getInstance().getMainFrame(), ResourceManager
          .getString("WarningDebuggMode"), ResourceManager
          .getString("FrameTitleKey"), JOptionPane.WARNING_MESSAGE);
    }

    TimeBomb.checkTimeBomb();

    // The license manager check runs only in embedded mode, while the help license is set in every
    // mode.
    if (PlatformSettings.isEmbedded()) {
      LicenseManager.getInstance().check();
    }

    HelpManager.setLicense(Nagger.getInstance().checkLicense());

    ComponentManager.getInstance().startup();

    PlatformSettings.getInstance().onInit();
    FrameManager.getInstance().endStartup();
  }


}
