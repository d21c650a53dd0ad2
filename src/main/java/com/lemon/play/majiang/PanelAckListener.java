/*
 * Created with a PanelView; any dialog button sends command 77 for user 0 through the shared
 * MainUI.instance.
 */
package com.lemon.play.majiang;

import android.content.DialogInterface;

class PanelAckListener implements DialogInterface.OnClickListener {
	final PanelView view;

	PanelAckListener(final PanelView view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		MainUI.instance.gameConfig.sendCommand(0,  77);
	}
}
