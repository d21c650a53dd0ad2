package com.lemon.play.majiang;

import android.content.DialogInterface;

class NewGameListener implements DialogInterface.OnClickListener {
	final MainUI owner;

	NewGameListener(final MainUI owner) {
		this.owner = owner;
	}

	/**
	 * Starts a new game, then clears tingDeclared only after startNewGame returns.
	 */
	public void onClick(DialogInterface dialog, int whichButton) {
		owner.gameConfig.sendCommand(0,  77);
		owner.startNewGame();
		owner.tingDeclared = false;
	}
}
