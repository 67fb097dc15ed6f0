/*
 * One dialog is made by ToolbarManager and reused: open loads the current values into it, OK
 * writes the values back, and Cancel drops them. The quick launch and upgrade controls are shown
 * and written only when the platform offers them. Every close disposes the dialog, and
 * windowClosed ends the session when exitOnClose is set.
 */
package com.tf.webtop.toolbar;

import com.tf.common.util.LocalizedBundle;
import com.tf.webtop.PlatformSettings;
import com.tf.webtop.ResourceManager;
import com.tf.webtop.ThinkfreeOffice;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The settings of the office: quick launch, upgrade alert and its period, debug mode and system
 * fonts. OK stores them in the settings file.
 */
class ConfigurationDialog extends JDialog implements ActionListener {

    /**
     * ToolbarManager only ORs this in, so once true it stays true, and every later close of this
     * dialog ends the session.
     */
    boolean exitOnClose = false;

    final JCheckBox quickLaunch;
    final JCheckBox upgradeAlert;
    final JComboBox upgradePeriod;
    final JCheckBox debugMode;
    final JCheckBox systemFonts;
    final JButton ok;
    final JButton cancel;

    ConfigurationDialog() {
        // Not modal, so open returns right after showing the dialog.
        super((java.awt.Frame) null, ResourceManager.getString("FrameTitleKey"));
        setName("Configuration");
        LocalizedBundle strings = ResourceManager.getInstance().getDialogResources();
        PlatformSettings settings = PlatformSettings.getInstance();

        quickLaunch = new JCheckBox(strings.getString("ConfigQuickLaunch"));
        upgradeAlert = new JCheckBox(strings.getString("ConfigUpgradeAlert"));
        // The list index is the value passed to setUpgradePeriod and read by getUpgradePeriod: 0
        // reboot, 1 startup, 2 week, 3 month. The order of these strings must match those values.
        upgradePeriod = new JComboBox(new String[] {strings.getString("ConfigPeriodReboot"),
            strings.getString("ConfigPeriodStartup"), strings.getString("ConfigPeriodWeek"),
            strings.getString("ConfigPeriodMonth")});
        debugMode = new JCheckBox(strings.getString("ConfigDebugMode"));
        systemFonts = new JCheckBox(strings.getString("ConfigSystemFonts"));

        JPanel options = new JPanel(new GridLayout(0, 1));
        // Controls the platform does not offer are still built, so open can set them, but they are
        // never added to the window.
        if (settings.isQuickLaunchPrefEnabled()) {
            options.add(quickLaunch);
        }
        if (settings.isUpdaterAvailable()) {
            options.add(upgradeAlert);
            options.add(upgradePeriod);
        }
        options.add(debugMode);
        options.add(systemFonts);

        ok = new JButton(strings.getString("OK"));
        cancel = new JButton(strings.getString("Cancel"));
        ok.addActionListener(this);
        cancel.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().add(options, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Closing with the window frame acts like Cancel and still fires windowClosed.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            // Fires after dispose, whether it came from OK, Cancel or the frame.
            public void windowClosed(WindowEvent e) {
                if (exitOnClose) {
                    ThinkfreeOffice.endSession();
                }
            }
        });
    }

    /**
     * Shows the settings as they are now.
     */
    void open() {
        PlatformSettings settings = PlatformSettings.getInstance();
        // Every control is set, shown or not, so a reopened dialog never shows edits that were
        // cancelled.
        quickLaunch.setSelected(settings.isQuickLaunchEnabled());
        upgradeAlert.setSelected(settings.isUpgradeAlert());
        upgradePeriod.setSelectedIndex(settings.getUpgradePeriod());
        debugMode.setSelected(settings.isDebugEnabled());
        systemFonts.setSelected(settings.isUseSystemFonts());
        // Packed on each open because the dialog is reused; centring uses the packed size.
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
        toFront();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == ok) {
            PlatformSettings settings = PlatformSettings.getInstance();
            // Hidden settings are skipped, so whatever a hidden control holds never reaches the
            // settings.
            if (settings.isQuickLaunchPrefEnabled()) {
                settings.setQuickLaunch(quickLaunch.isSelected());
            }
            if (settings.isUpdaterAvailable()) {
                settings.setUpgradeAlert(upgradeAlert.isSelected());
                settings.setUpgradePeriod(upgradePeriod.getSelectedIndex());
            }
            settings.setDebugEnabled(debugMode.isSelected());
            settings.setUseSystemFonts(systemFonts.isSelected());
            // One save after all the setters writes the whole set of changes together.
            settings.saveToFile();
        }
        // Cancel goes straight here: the edits are dropped, and the next open reloads the stored
        // values.
        dispose();
    }
}
