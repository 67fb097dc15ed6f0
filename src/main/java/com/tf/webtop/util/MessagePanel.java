/*
 * StringTokenizer skips empty tokens, so blank lines vanish: "a\n\nb" gives two labels, and an
 * empty message gives none.
 */
package com.tf.webtop.util;

import java.awt.Font;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The message of a MessageDialog, a label for each line.
 */
class MessagePanel extends JPanel {
	MessagePanel(String message) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		StringTokenizer st = new StringTokenizer(message, "\n");
		while (st.hasMoreTokens()) {
			JLabel line = new JLabel(st.nextToken());
			line.setFont(new Font("Frame", Font.PLAIN, 12));
			add(line);
		}
	}
}
