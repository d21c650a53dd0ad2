/*
 * On a dialog button, broadcasts command 7, calls TestOneOne on the handler's MainUI, then sends
 * command 77 for user 0.
 */
package com.lemon.play.majiang;

import android.content.DialogInterface;

class CancelStartListener implements DialogInterface.OnClickListener {
	final MainHandler owner;

	CancelStartListener(final MainHandler owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		owner.owner.gameConfig.broadcastCommand(7);
		owner.owner.TestOneOne();
		owner.owner.gameConfig.sendCommand(0, 77);
	}
}
