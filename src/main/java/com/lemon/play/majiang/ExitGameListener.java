/*
 * Leaves the game on any dialog button: it sends command 77 for user 0, sets the panel state to
 * -1, finishes the activity and turns voiceEnabled to 0.
 */
package com.lemon.play.majiang;

import android.content.DialogInterface;

class ExitGameListener implements DialogInterface.OnClickListener {
	final MainUI owner;

	ExitGameListener(final MainUI owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		owner.gameConfig.sendCommand(0,  77);
		owner.panelView.state = -1;
		owner.finish();
		owner.gameConfig.voiceEnabled = 0;
	}
}
