package com.tf.webtop.license;

import com.tf.common.manager.NagManager;
import com.tf.webtop.event.EscapeKeyCloseAdapter;

import java.awt.event.KeyEvent;

import javax.swing.JDialog;

/**
 * Says the nag level and validity of this start, then presses Esc in a shown dialog; ends with
 * status 3 unless Esc ended the program.
 */
public class NagMain {
    public static void main(String[] args) {
        NagManager.checkEdition(new Nagger());
        System.out.println("level " + NagPolicy.getLevel() + " " + Nagger.isValid());
        JDialog dialog = new JDialog();
        // Shown first, so that !isShowing below tells whether Esc hid it.
        dialog.setVisible(true);
        new EscapeKeyCloseAdapter(dialog).keyPressed(new KeyEvent(dialog, KeyEvent.KEY_PRESSED, 0, 0,
            KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        System.out.println("hidden " + !dialog.isShowing());
        // Reached only when Esc did not end the program; 3 tells that apart from Esc's own exit.
        System.exit(3);
    }
}
