/*
 * Whichever dialog button is pressed, sends command 77 for user 0 through the owner's gameConfig.
 */
package com.lemon.play.majiang;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final MainUI owner;

	DismissListener(final MainUI owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		owner.gameConfig.sendCommand(0,  77);
	}

}
