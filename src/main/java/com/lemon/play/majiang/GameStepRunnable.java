/*
 * Runs one step of the game loop. It clears PanelView.actionPending, asks MainUI.instance.Goon()
 * for a step code, and acts on that code. Usually it sends a command for the active user and
 * queues the next step with scheduleAction(800); otherwise it shows the result dialog, which
 * queues nothing further. The panel is redrawn at the end of each run.
 */
package com.lemon.play.majiang;

class GameStepRunnable implements Runnable {
	final PanelView view;

	GameStepRunnable(final PanelView view) {
		this.view = view;
	}
	
	public void run() {
		// Cleared before the switch, so it is false whichever case runs.
		PanelView.actionPending = false;
		
        switch (MainUI.instance.Goon()) {
        // Reschedules only while GetbOver() reports the game is not over; once it is over, this
        // run queues nothing.
        case -1:
        	if(!MainUI.instance.GetbOver())
        		view.scheduleAction(800);
        	break;
        	
        // When in ting, plays tile code 103 if a hu is possible and 104 otherwise; outside ting,
        // this run queues nothing.
        case 1:
        	if (MainUI.instance.GetHasInTinged()) {
        		if (MainUI.instance.GetbCanHu()) {
        			view.playTile(103);
        			break;
        		}
        		view.playTile(104);
        	}
        	break;
        	
        case 2:
        	MainUI.instance.showResultDialog();
        	break;
            
        // Cases 3 and 6 do the same thing: command 38 for the active user, then the result dialog,
        // with no further step queued.
        case 3: {
        	int usrn = MainUI.instance.GetnActive();
        	MainUI.instance.gameConfig.sendCommand(usrn, 38);
        	MainUI.instance.showResultDialog();
        	break;
        }
        	
        // Cases 4 and 7 send command 37 for the active user, clear that user's gang score, and
        // keep the loop going.
        case 4: {
        	int userIndex = MainUI.instance.GetnActive();
        	MainUI.instance.gameConfig.sendCommand(userIndex, 37);
        	MainUI.instance.ClearGangScore(userIndex);
        	view.scheduleAction(800);
            break;
        }
        
        case 5: {
        	int user = MainUI.instance.GetChuPaiUser();
        	int nNewCard = MainUI.instance.GetJustOutPai();
        	
        	// Only tile indices 0 to 33 are sent, shifted by one, so index 0 goes out as command 1
        	// and 33 as 34; -1 sends nothing, but the next step is still queued.
        	if (nNewCard > -1 && nNewCard < 34)
        		MainUI.instance.gameConfig.sendCommand(user, nNewCard + 1);
        	
        	view.scheduleAction(800);
        	break;
        }
        
        case 6: {
        	int usrn = MainUI.instance.GetnActive();
        	MainUI.instance.gameConfig.sendCommand(usrn, 38);
        	MainUI.instance.showResultDialog();
        	break;
        }
        	
        case 7: {
        	int userIndex = MainUI.instance.GetnActive();
        	MainUI.instance.gameConfig.sendCommand(userIndex, 37);
        	MainUI.instance.ClearGangScore(userIndex);
        	view.scheduleAction(800);
        	break;
        }
        
        // Cases 8 and 9 differ only in the command sent for the active user, 36 or 35.
        case 8: {
        	int usr = MainUI.instance.GetnActive();
        	MainUI.instance.gameConfig.sendCommand(usr, 36);
        	view.scheduleAction(800);
        	break;
        }
        
        case 9: {
        	int usr = MainUI.instance.GetnActive();
        	MainUI.instance.gameConfig.sendCommand(usr, 35);
        	view.scheduleAction(800);
        	break;
        }
        
        case 10:
        	view.scheduleAction(800);
        	break;
        	
        case 11:
        	view.scheduleAction(800);
        	break;
        	
        // In ting with a possible hu, this acts like code 1; unlike code 1, every other path here
        // queues further work.
        case 20:
        	if (MainUI.instance.GetHasInTinged()) {
        		if (MainUI.instance.GetbCanHu()) {
        			view.playTile(103);
        			break;
        		}
        		// In ting without hu, the drawn tile (14) is discarded by itself instead of another
        		// scheduleAction.
        		view.invalidate();
        		view.schedulePlay(800);
        		break;
        	}
        	// Outside ting, the ting option is refreshed from GetIsCanTing() before the next step
        	// is queued.
        	view.canTing = MainUI.instance.GetIsCanTing();
        	view.scheduleAction(800);
            break;
		}
        
        view.invalidate();
	}
}
