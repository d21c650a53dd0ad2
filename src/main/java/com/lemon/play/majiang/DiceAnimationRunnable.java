/*
 * Advances the panel's dice animation by one state per run. State 2 rolls both dice and schedules
 * the next step after 1000, state 3 redraws and schedules after 500, and state 4 starts the round
 * and settles at 5; any other state does nothing.
 */
package com.lemon.play.majiang;

class DiceAnimationRunnable implements Runnable {
	final PanelView view;

	DiceAnimationRunnable(final PanelView view) {
		this.view = view;
	}
	
	public void run() {
    	switch (view.state) {
    	case 2:
    		view.state = 3;
    		view.scheduleDice(1000);
    			
    		// Math.random() * 6 truncated to int gives 0 to 5, so each die value is zero-based.
    		view.dice1Value = (int) (Math.random() * 6);
    	
    		try {
    			Thread.sleep(300);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    			
    		view.dice2Value = (int) (Math.random() * 6);
    		MainUI.instance.stopDiceAnimation();             			
    		MainUI.instance.panelView.invalidate();
    		break;

    	case 3:
    		view.state = 4;    			
    		MainUI.instance.panelView.invalidate();
    		view.scheduleDice(500);	 
    		break;
    			
    	case 4:
    		view.startRound();      		   			
    		view.state = 5;
    		MainUI.instance.panelView.invalidate();
    		break;

    	}
	}
}
