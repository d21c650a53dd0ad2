package com.lemon.play.majiang;

import android.content.DialogInterface;

class HideListener implements DialogInterface.OnClickListener {
	final MainUI owner;

	HideListener(final MainUI owner) {
		this.owner = owner;
	}

	/**
	 * Sends command 77 for user 0, then moves the game to the back; the round is kept.
	 */
	public void onClick(DialogInterface dialog, int whichButton) {
		owner.gameConfig.sendCommand(0,  77);
		owner.moveTaskToBack(true);
	}
}
