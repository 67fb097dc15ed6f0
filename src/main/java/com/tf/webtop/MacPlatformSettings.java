/*
 * Mac behaviour for the platform settings. Documents are opened through FileSystemUtil after their
 * spaces are encoded as %20. Files are opened by an OpenFileTask on a new thread. The quick
 * launcher is started by handing the path of an application bundle under the install directory to
 * the open command. The menu bar comes from MenuBarFactory, the platform type is 1 and buttons are
 * made non-opaque, while the container setup, button setup, quick-launch visibility and image
 * drawing hooks do nothing.
 */
package com.tf.webtop;

import com.tf.common.debug.DebugLog;
import com.tf.common.filesystem.util.FileSystemUtil;
import com.tf.common.manager.SystemEnv;
import com.tf.webtop.toolbar.MenuBarFactory;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JMenuBar;

class MacPlatformSettings extends PlatformSettings {
    /**
     * The bundle name can be overridden with the tfo.mac.prelauncher system property.
     */
    private static final String prelauncherApp = 
        System.getProperty("tfo.mac.prelauncher", "ThinkFreeOfficeQuickLaunch.app");

    protected MacPlatformSettings(Properties properties) {
        super(properties);
    }
    
    public String getBaseDir() {
        // The base directory is the JVM's working directory, not the user's home as on Unix.
        return System.getProperty("user.dir");
    }
    
    public Dimension getIconSize() {
        return new Dimension(6, 5);
    }               
    
    public void showDocument(String name) {
        if (null == name) {
            if(DebugLog.enabled) {
                DebugLog.log("MP", "showDocument : null argumented.");
            }
            return;
        }
        
        // Only spaces are encoded; every other character reaches openPath unchanged.
        String encodedName = encodeSpaces(name);
        if(DebugLog.enabled) {
            DebugLog.log("MP", "showDocument : name = " + name);
            DebugLog.log("MP", "showDocument : encoded_name = " + encodedName);
        }

        if (name != null) {
            FileSystemUtil.openPath(encodedName);           
        }
   }        
    
    private String encodeSpaces(String name) {
        StringBuffer buffer = new StringBuffer(name);
        String str = buffer.toString();
        
        // replace all occurrences of a space with '%20'.
        while (str.indexOf(' ') > -1) {
            // Each pass replaces the first remaining space, and "%20" holds no space, so the loop
            // runs once per space: "My File.doc" becomes "My%20File.doc".
            buffer.replace(str.indexOf(' '), str.indexOf(' ') + 1, "%20");
            str = buffer.toString();
        }
        
        return buffer.toString();
    }

    public void openFolder(String url) {

    }

    public void openExternal(String url) {

    }
        
    public void openFile(String path) {
        if (null == path) {
            if(DebugLog.enabled) {
                DebugLog.log("MP", "lNALWF: file path is null.");
            }
        }
        
        // The task runs on its own thread, so the caller does not wait for the file to open.
        OpenFileTask task = new OpenFileTask(this, path);
        new Thread(task).start();             
    }
    
    public JMenuBar getMenuBar() {        
        return MenuBarFactory.createMenuBar();
    }

    public void setQuickLaunchVisible(boolean b) {
        // Nothing to do
    }

    public void launchQuickLauncher() throws IOException {
        String tfPath = SystemEnv.getCurrent().getInstallDirectory();
        
        // The path is the install directory, then "launch", then the bundle name, joined with the
        // platform separator.
        String prelauncherAppPath = tfPath + File.separator + "launch" + File.separator + prelauncherApp;
        
        if(DebugLog.enabled) {
            DebugLog.log("MP", "QL -> prelaunch path = " + prelauncherAppPath);
        }
        
        // Passing an array keeps a path that contains spaces as a single argument to open.
        String[] cmd = {"open", prelauncherAppPath};
            
        Runtime.getRuntime().exec(cmd);
    }
        
    public int getPlatformType() {
        return 1;
    }
    
    public void setupContainer(Container container) {
        // Nothing to do.
    }
    
    public void setupButton(JButton button) {
        // Nothing to do.
    }

    public void styleButton(JButton button) {
        button.setOpaque(false);
    }

    public void drawImage(Graphics g, Image img, int x, int y, ImageObserver observer) {
        // Nothing to do.
    }    
}
