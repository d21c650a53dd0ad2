package com.lemon.play.majiang;

import android.content.DialogInterface;

class ResetGameListener implements DialogInterface.OnClickListener {
	final MainUI owner;

	ResetGameListener(final MainUI owner) {
		this.owner = owner;
	}

	/**
	 * Starts a new game, then clears tingDeclared once startNewGame returns.
	 */
	public void onClick(DialogInterface dialog, int whichButton) {
		owner.gameConfig.sendCommand(0,  77);
		owner.startNewGame();
		owner.tingDeclared = false;
	}
}
