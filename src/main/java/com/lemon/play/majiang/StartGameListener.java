package com.lemon.play.majiang;

import android.content.DialogInterface;

class StartGameListener implements DialogInterface.OnClickListener {
	final MainHandler owner;

	StartGameListener(final MainHandler owner) {
		this.owner = owner;
	}

	/**
	 * Does the same three steps as CancelStartListener, then starts a new game and clears
	 * tingDeclared.
	 */
	public void onClick(DialogInterface dialog, int whichButton) {
		owner.owner.gameConfig.broadcastCommand(7);
	    owner.owner.TestOneOne();
        owner.owner.gameConfig.sendCommand(0,  77);	
	    owner.owner.startNewGame();
	    owner.owner.tingDeclared = false;
	}
}
