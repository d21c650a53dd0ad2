/*
 * When run, makes the owner's adLayout visible, or does nothing if that layout is null.
 */
package com.lemon.play.majiang;

import android.view.View;

class ShowViewTask implements Runnable {
	final MainUI owner;

	ShowViewTask(final MainUI owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if (owner.adLayout != null)
			owner.adLayout.setVisibility(View.VISIBLE);
	}
}
