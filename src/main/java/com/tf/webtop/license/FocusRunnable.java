/*
 * Runnable that, when run, requests keyboard focus for the owning dialog's focusField.
 */
package com.tf.webtop.license;

class FocusRunnable implements Runnable{
	private final RegistrationDialog owner;

    FocusRunnable(RegistrationDialog owner) {
    	this.owner = owner;
    }

    public void run(){
        owner.focusField.requestFocus();
    }

}
