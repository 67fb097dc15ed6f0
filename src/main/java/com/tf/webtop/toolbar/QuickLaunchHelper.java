package com.tf.webtop.toolbar;

import com.tf.common.util.WindowActivator;
import com.tf.webtop.PlatformSettings;
import com.tf.webtop.ResourceManager;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

/**
 * The taskbar of the Mac and Linux: a window with the toolbar, made on the first show and raised
 * after. Closing it hides it.
 */
public class QuickLaunchHelper {

    private static JFrame window;

    /**
     * Synchronized so two first calls make only one window; the frame is built on the caller's
     * thread, and only raising it is queued to the event thread.
     */
    public static synchronized void show() {
        if (window == null) {
            window = new JFrame(ToolbarManager.getInstance().getTitle());
            window.setName("QuickLaunch");
            window.setIconImage(ResourceManager.getInstance().getImage("ThinkfreeOfficeIcon"));
            window.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
            window.getContentPane().add(new ToolbarPanel());
            // Only platforms that return a bar get one; on the others the window has no menu bar.
            JMenuBar menuBar = PlatformSettings.getInstance().getMenuBar();
            if (menuBar != null) {
                window.setJMenuBar(menuBar);
            }
            window.pack();
        }
        SwingUtilities.invokeLater(new WindowActivator(window));
    }
}
