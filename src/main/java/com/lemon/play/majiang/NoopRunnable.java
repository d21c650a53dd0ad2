/*
 * A Runnable whose run() returns at once without touching the stored view.
 */
package com.lemon.play.majiang;

class NoopRunnable implements Runnable {
	final PanelView view;

	NoopRunnable(PanelView view) {
		this.view = view;
	}
	
	public void run() { }
}
