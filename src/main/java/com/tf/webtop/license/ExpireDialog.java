/*
 * Modal warning with the message, a do-not-show-again box and OK. OK stores the box's choice in
 * the platform settings under TimeBomb.HIDE_KEY, only when it is ticked, and then disposes the
 * dialog.
 */
package com.tf.webtop.license;

import com.tf.common.util.LocalizedBundle;
import com.tf.webtop.PlatformSettings;
import com.tf.webtop.ResourceManager;
import com.tf.webtop.event.EscapeKeyCloseAdapter;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The time bomb's warning that the copy expires soon. Its box stops it from showing again.
 */
class ExpireDialog extends JDialog implements ActionListener {

    final JCheckBox hide;
    final JButton ok;

    ExpireDialog(String message) {
        // Modal with no owner, so a caller's setVisible(true) blocks until the dialog goes away.
        super((Frame) null, ResourceManager.getString("FrameTitleKey"), true);
        setName("ExpireDialog");
        LocalizedBundle strings = ResourceManager.getInstance().getDialogResources();
        JLabel text = new JLabel(message);
        text.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        hide = new JCheckBox(strings.getString("DoNotShowAgain"));
        ok = new JButton(strings.getString("OK"));
        ok.addActionListener(this);
        // Each focusable control gets the adapter, so the key is seen wherever the focus sits.
        ok.addKeyListener(new EscapeKeyCloseAdapter(this));
        hide.addKeyListener(new EscapeKeyCloseAdapter(this));

        JPanel south = new JPanel(new BorderLayout());
        south.add(hide, BorderLayout.WEST);
        south.add(ok, BorderLayout.EAST);
        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        // Pack comes first, because setLocationRelativeTo(null) centres the dialog on the screen
        // using its packed size.
        pack();
        setLocationRelativeTo(null);
    }

    public void actionPerformed(ActionEvent e) {
        if (hide.isSelected()) {
            // Saved at once, so the choice is on disk even if the run ends before the settings are
            // written again; an unticked box leaves any earlier value in place.
            PlatformSettings.getInstance().put(TimeBomb.HIDE_KEY, "true");
            PlatformSettings.getInstance().saveToFile();
        }
        dispose();
    }
}
