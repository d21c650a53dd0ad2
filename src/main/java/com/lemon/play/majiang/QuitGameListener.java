/*
 * On any dialog button, sends command 77 for user 0, sets the panel state to -1, finishes the
 * activity and sets voiceEnabled to 0.
 */
package com.lemon.play.majiang;

import android.content.DialogInterface;

class QuitGameListener implements DialogInterface.OnClickListener {
	final MainUI owner;

	QuitGameListener(final MainUI owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		owner.gameConfig.sendCommand(0,  77);
		owner.panelView.state = -1;
		owner.finish();
		owner.gameConfig.voiceEnabled = 0;
	}
}
