package com.lemon.play.majiang;

import android.content.DialogInterface;

class PanelNewGameListener implements DialogInterface.OnClickListener {
	final PanelView view;

	PanelNewGameListener(final PanelView view) {
		this.view = view;
	}

	/**
	 * Sends command 77, starts a new game, then clears tingDeclared, all through MainUI.instance.
	 */
	public void onClick(DialogInterface dialog, int whichButton) {
		MainUI.instance.gameConfig.sendCommand(0,  77);
		MainUI.instance.startNewGame();
		MainUI.instance.tingDeclared = false;
	}
}
