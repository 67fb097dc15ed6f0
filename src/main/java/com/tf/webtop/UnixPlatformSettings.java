/*
 * Unix settings, used for Linux, Solaris and any unrecognised operating system name. The base
 * directory is the user's home, and documents are handed to an external browser process. Opening a
 * file only reports it as unsupported. Images are drawn directly, and the quick-launch, container
 * and button hooks do nothing.
 */
package com.tf.webtop;

import com.tf.common.debug.DebugLog;
import com.tf.common.manager.AppManager;
import com.tf.common.manager.EditorManager;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JButton;

public class UnixPlatformSettings extends PlatformSettings {
    
    protected UnixPlatformSettings(Properties properties) {
        super(properties);
    }

    public String getBaseDir() {
        return System.getProperty("user.home");
    }    
    
    public Dimension getIconSize() {
        return new Dimension(2, 2);
    }      
    
    public void showDocument(String name) {
        try {
            // The name is passed as one argument, and String.valueOf turns null into the text
            // "null"; launch errors are printed only in debug mode.
            Runtime.getRuntime().exec(new String[] {"netscape", String.valueOf(name)});
        } catch(IOException ex) {
            if (DebugLog.enabled) {
                ex.printStackTrace();
            }
        }
    }            

    public void openFolder(String url) {

    }

    public void openExternal(String url) {

    }

    /**
     * The path is ignored. The user is told the format is unsupported, and the session ends if
     * no editors are open.
     */
    public void openFile(String pathName) {
        // The message text comes from the resource key WAMFileFormatNotSupport.
        AppManager.getInstance().showMessage(ResourceManager.getString("WAMFileFormatNotSupport"));    
        if (EditorManager.getInstance().isEmpty()) {
            ThinkfreeOffice.endSession();
        }
    }              
    
    public void setQuickLaunchVisible(boolean b) {}

    public void launchQuickLauncher() throws IOException {}
    
    public void setupContainer(Container container) {}
    
    public void setupButton(JButton button) {}

    public void styleButton(JButton button) {}

    public void drawImage(Graphics g, Image img, int x, int y, ImageObserver observer) {
        // Draws the image at the given point at its own size, with no scaling.
        g.drawImage(img, x, y, observer);
    }
    
    public void onClose() {}
}
