/*
 * When run, asks the stored panel view to play tile code 14.
 */
package com.lemon.play.majiang;

class PanelRefreshTask implements Runnable {
	final PanelView view;

	PanelRefreshTask(PanelView view) {
		this.view = view;
	}
	
	public void run() {
		view.playTile(14);
	}
}
