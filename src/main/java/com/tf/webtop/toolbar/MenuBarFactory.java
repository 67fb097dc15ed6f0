/*
 * Builds a new menu bar on each call from the application registry. Each item's label is the
 * resource string for the application's name, and its action launches that name with RUN_OP.
 */
package com.tf.webtop.toolbar;

import com.tf.common.manager.ApplicationRegistry;
import com.tf.webtop.ResourceManager;
import com.tf.webtop.WebtopCommands;
import com.tf.webtop.util.HoverMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The Mac menu bar: a menu of the applications, each item launching its application.
 */
public class MenuBarFactory {

    public static JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        HoverMenu menu = new HoverMenu(ResourceManager.getString("ApplicationsMenu"));
        Vector apps = ApplicationRegistry.getInstance().getApplications();
        for (int i = 0; i < apps.size(); i++) {
            // A final copy per pass, captured by the listener, so each item keeps its own
            // application name.
            final String app = (String) apps.elementAt(i);
            JMenuItem item = new JMenuItem(ResourceManager.getString(app));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    WebtopCommands.launchApplication(app, WebtopCommands.RUN_OP);
                }
            });
            menu.add(item);
        }
        menuBar.add(menu);
        return menuBar;
    }
}
