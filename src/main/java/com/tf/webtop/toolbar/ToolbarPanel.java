/*
 * Lays out one ToolbarButton per registry entry, plus Config, in a single row. A click passes the
 * button's key to launchApplication with RUN_OP.
 */
package com.tf.webtop.toolbar;

import com.tf.common.manager.ApplicationRegistry;
import com.tf.webtop.WebtopCommands;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The taskbar's buttons: one per application of the registry and one for the configuration.
 */
public class ToolbarPanel extends JPanel implements ActionListener {

    public ToolbarPanel() {
        Vector apps = ApplicationRegistry.getInstance().getApplications();
        // Config is appended last, so it takes the rightmost cell.
        apps.addElement("Config");
        // One row with a column per entry: three applications plus Config give a 1 x 4 grid of
        // equal cells.
        setLayout(new GridLayout(1, apps.size()));
        for (int i = 0; i < apps.size(); i++) {
            JButton button = new ToolbarButton((String) apps.elementAt(i));
            // The action command carries the key that actionPerformed hands on.
            button.setActionCommand((String) apps.elementAt(i));
            button.addActionListener(this);
            add(button);
        }
    }

    public void actionPerformed(ActionEvent e) {
        WebtopCommands.launchApplication(e.getActionCommand(), WebtopCommands.RUN_OP);
    }
}
