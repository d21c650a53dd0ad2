/*
 * Terminates the process through System.exit(0) when any button of the dialog is pressed.
 */
package com.lemon.play.majiang;

import android.content.DialogInterface;

class ExitAppListener implements DialogInterface.OnClickListener {
	final MainUI owner;

	ExitAppListener(final MainUI owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		System.exit(0);
	}
}
