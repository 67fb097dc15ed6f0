/*
 * Windows variant of the platform settings: the base folder is the user's home, documents and
 * files go to the shell's URL handler, and the quick launch, folder and button hooks do nothing,
 * so toolbar buttons keep their default look and images are drawn unchanged.
 */
package com.tf.webtop;

import com.tf.common.debug.DebugLog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JButton;

public class WindowsPlatformSettings extends PlatformSettings {

    protected WindowsPlatformSettings(Properties properties) {
        super(properties);
    }

    public String getBaseDir() {
        return System.getProperty("user.home");
    }

    public Dimension getIconSize() {
        // ToolbarButton reads the width as a gap: with 2 it widens the left margin by the image
        // width plus 4 pixels and draws the image 2 pixels in from the edge.
        return new Dimension(2, 2);
    }

    public void showDocument(String name) {
        // A shell that cannot be started is dropped quietly; the trace is printed only when
        // DebugLog is enabled.
        try {
            // The URL handler of the shell opens the name in the default browser.
            Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", String.valueOf(name)});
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
     * The shell opens the file in the program it is associated with.
     */
    public void openFile(String pathName) {
        // Files take the same path as documents, so both fail the same quiet way.
        showDocument(pathName);
    }

    public void setQuickLaunchVisible(boolean b) {}

    public void launchQuickLauncher() throws IOException {}

    public void setupContainer(Container container) {}

    public void setupButton(JButton button) {}

    public void styleButton(JButton button) {}

    public void drawImage(Graphics g, Image img, int x, int y, ImageObserver observer) {
        g.drawImage(img, x, y, observer);
    }
}
