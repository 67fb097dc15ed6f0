/*
 * Modal form whose Register button checks the key locally, asks the server through a
 * RegistrationThread and waits on its monitor. A 200 answer stores key and name and closes the
 * dialog; any other outcome shows a message, points focusField at the key field and queues a
 * FocusRunnable. Cancel only disposes.
 */
package com.tf.webtop.license;

import com.tf.common.util.LocalizedBundle;
import com.tf.webtop.ResourceManager;
import com.tf.webtop.event.EscapeKeyCloseAdapter;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Asks for the licence name and key. Only a key that passes the licence check is sent to the
 * registration server (tfo.registration.url); it is kept when the server answers 200.
 */
class RegistrationDialog extends JDialog implements ActionListener {

    static final int HTTP_OK = 200;

    final JTextField nameField = new JTextField(24);
    final JTextField keyField = new JTextField(24);
    final JLabel status = new JLabel(" ");
    final JButton register;
    final JButton cancel;
    /**
     * Starts at the name field; refuse switches it to the key field before queuing a
     * FocusRunnable.
     */
    JTextField focusField = nameField;
    private final LocalizedBundle strings = ResourceManager.getInstance().getDialogResources();

    RegistrationDialog() {
        super((Frame) null, ResourceManager.getString("FrameTitleKey"), true);
        setName("RegistrationDialog");
        register = new JButton(strings.getString("Register"));
        cancel = new JButton(strings.getString("Cancel"));
        register.addActionListener(this);
        cancel.addActionListener(this);
        EscapeKeyCloseAdapter escape = new EscapeKeyCloseAdapter(this);
        nameField.addKeyListener(escape);
        keyField.addKeyListener(escape);

        JPanel fields = new JPanel(new GridLayout(0, 2));
        fields.add(new JLabel(strings.getString("LicenseName")));
        fields.add(nameField);
        fields.add(new JLabel(strings.getString("LicenseKey")));
        fields.add(keyField);
        JPanel buttons = new JPanel();
        buttons.add(register);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.NORTH);
        getContentPane().add(status, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            // Queued before super.setVisible, because that call blocks for a modal dialog;
            // invokeLater runs it once the dialog is up.
            SwingUtilities.invokeLater(new FocusRunnable(this));
        }
        super.setVisible(visible);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == register) {
            // Both fields are trimmed, so a key of only spaces arrives empty and is refused.
            register(nameField.getText().trim(), keyField.getText().trim());
        } else {
            dispose();
        }
    }

    /**
     * Refuses a key that fails the check, e.g. an empty or malformed one, without asking the
     * server.
     */
    void register(String name, String key) {
        boolean licensed;
        try {
            // The length test keeps an empty key from the check; a check that throws on a
            // malformed key counts as failed.
            licensed = key.length() > 0 && Nagger.isLicensedKey(key);
        } catch (RuntimeException ex) {
            licensed = false;
        }
        if (!licensed) {
            refuse("InvalidKey");
            return;
        }
        // The name and key are URL-encoded in UTF-8 and appended with ? or &, depending on whether
        // the URL already has a query: ".../reg" with name "A B" becomes
        // ".../reg?name=A+B&key=...", while ".../reg?x=1" becomes ".../reg?x=1&name=...". An unset
        // property leaves url null, and the resulting exception ends in the refusal below.
        String url = System.getProperty("tfo.registration.url");
        try {
            RegistrationThread thread = new RegistrationThread(this, url + (url.indexOf('?') < 0 ? "?" : "&")
                + "name=" + URLEncoder.encode(name, "UTF-8") + "&key=" + URLEncoder.encode(key, "UTF-8"));
            thread.start();
            // This runs in the button's action handler, so the event thread stays in this call
            // until waitFor returns.
            thread.getMonitor().waitFor();
            if (thread.getHttpResult() == HTTP_OK) {
                // Key and name are stored only after the server accepted.
                Nagger.setLicenseKey(key);
                ((Nagger) Nagger.getInstance()).setLicenseName(name);
                dispose();
                return;
            }
        } catch (Exception ex) {
        }
        // Reached on any answer other than 200 and on any exception while asking.
        refuse("RegistrationRefused");
    }

    private void refuse(String messageKey) {
        status.setText(strings.getString(messageKey));
        focusField = keyField;
        SwingUtilities.invokeLater(new FocusRunnable(this));
    }
}
