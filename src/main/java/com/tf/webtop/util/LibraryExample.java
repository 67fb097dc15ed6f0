package com.tf.webtop.util;

import com.tf.common.util.ImageLoader;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingConstants;

/**
 * A short example of the library parts: a frame with a two-line IconTextLabel and a HoverMenu
 * with a submenu, then a MessageDialog. Its argument is the dialog's code, an option code plus an
 * icon code (default 0x23: Yes, No and Cancel with the question icon); the result of the button
 * pressed, of Esc or of closing the dialog is printed, and the example ends.
 */
public class LibraryExample {
	public static void main(String[] args) {
		// Integer.decode takes hex ("0x23"), "#" or decimal forms; a malformed argument throws
		// NumberFormatException before any window shows.
		int code = args.length > 0 ? Integer.decode(args[0]).intValue() : MessageDialog.YES_NO_CANCEL_OPTION | MessageDialog.ICON_QUESTION;
		ImageIcon icon = new ImageIcon(ImageLoader.loadImage(new LibraryExample(), "com/tf/common/util/images/question.gif"));

		// Final so the close listener can read it once the dialog is gone.
		final HoverMenu menu = new HoverMenu("Menu");
		menu.add("One");
		HoverMenu more = new HoverMenu("More");
		more.add("Two");
		menu.add(more);
		JMenuBar bar = new JMenuBar();
		bar.add(menu);

		JFrame frame = new JFrame("Library example");
		frame.setJMenuBar(bar);
		frame.getContentPane().add(new IconTextLabel("First line\nSecond line", icon, SwingConstants.LEFT));
		frame.pack();
		frame.setVisible(true);

		final MessageDialog dialog = new MessageDialog("Do you want to continue?\nChoose a button.", "Example", code, null);
		// Result and exit come from windowClosed, so they follow every way of ending the dialog.
		// Exiting there also ends the example while the frame is still open.
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				System.out.println("result=" + dialog.getResult() + " menuHovered=" + menu.isAnyHovered());
				System.exit(0);
			}
		});
		dialog.show();
	}
}
