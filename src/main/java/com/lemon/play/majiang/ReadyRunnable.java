/*
 * Loads the panel's bitmaps first, then starts the game through gameConfig.
 */
package com.lemon.play.majiang;

class ReadyRunnable implements Runnable {
	final MainUI owner;

	ReadyRunnable(final MainUI owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.panelView.loadBitmaps();
		owner.gameConfig.startGame();
	}
}
