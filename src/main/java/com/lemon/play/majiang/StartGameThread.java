/*
 * Thread whose run loads the panel's bitmaps and then starts the game, the same steps as
 * ReadyRunnable.
 */
package com.lemon.play.majiang;

class StartGameThread extends Thread {
	final MainUI owner;

	StartGameThread(final MainUI owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.panelView.loadBitmaps();
		owner.gameConfig.startGame();
	}
}
