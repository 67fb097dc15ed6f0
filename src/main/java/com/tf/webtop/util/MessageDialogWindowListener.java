package com.tf.webtop.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window answers as the escape key does: Cancel when the options have one, else No.
 */
class MessageDialogWindowListener extends WindowAdapter {
	private final MessageDialog dialog;

	MessageDialogWindowListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	public void windowClosing(WindowEvent e) {
		int options = MessageDialog.getOptions(dialog);
		// Cancel is chosen only when every bit of OK_CANCEL_OPTION is set in the options.
		if ((options & MessageDialog.OK_CANCEL_OPTION) == MessageDialog.OK_CANCEL_OPTION) {
			dialog.result = MessageDialog.RESULT_CANCEL;
		} else {
			dialog.result = MessageDialog.RESULT_NO;
		}
		// The result is set before dispose, so windowClosed listeners already read the answer.
		dialog.dispose();
	}
}
