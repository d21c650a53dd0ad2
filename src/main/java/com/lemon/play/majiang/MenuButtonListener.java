/*
 * A click sends command 77 for user 0, then opens the owner activity's options menu.
 */
package com.lemon.play.majiang;

import android.view.View;

class MenuButtonListener implements View.OnClickListener {
	final MainUI owner;
	
	MenuButtonListener(final MainUI owner) {
		this.owner = owner;
	}
	
	public void onClick(View v) {
		owner.gameConfig.sendCommand(0,  77);
		owner.openOptionsMenu();	
	}
}
