/*
 * Plays whole rounds of the game under Robolectric through the launch, click, dialog and message
 * helpers of MainUITest, advancing the main looper's clock with idle and touching the panel with
 * tap after drawing a frame. playToTheEnd plays the human seat until GetbOver, and the tests check
 * the wall after dealing, the result dialog's title and text, the scores and their keeping across
 * a new launch, and the prompts shown when a round is not running or is given up.
 */
package com.lemon.play.majiang;

import static com.lemon.play.majiang.MainUITest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.TextView;

import java.time.Duration;

import net.uuapps.play.majiang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameRoundTest {

	static void idle(MainUI ui, int ms) {
		shadowOf(ui.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Draws a frame, as the screen does, then touches the panel there. */
	static void tap(PanelView view, int x, int y) {
		view.draw(new Canvas(Bitmap.createBitmap(view.screenWidth, view.screenHeight, Bitmap.Config.ARGB_8888)));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** The player discards each drawn tile and passes on every claim until the round is over. */
	static void playToTheEnd(MainUI ui) {
		PanelView v = ui.panelView;
		// At most 2000 steps of 400 ms of looper time, so a stuck round ends the loop instead of
		// hanging.
		for (int i = 0; i < 2000 && !ui.GetbOver(); i++) {
			idle(ui, 400);
			// Touches are sent only while seat 0 is active.
			if (ui.GetnActive() != 0)
				continue;
			tap(v, 0, 0);
			// The x offset hits a point inside the action button at index 5; otherwise, in wjState
			// 1, the touch lands 9 pixels into the hand slot at index 13.
			if (v.hasAction)
				tap(v, v.actionX + 5 * (v.actionSize + v.actionSpacing) + 1, v.actionY + 1);
			else if (ui.GetwjState(0) == 1)
				tap(v, v.handX + 13 * PanelView.tileWidth + 9, v.handY + 1);
		}
		idle(ui, 1000);
	}

	@Test
	public void roundIsPlayedToItsResult() throws Exception {
		MainUI ui = launch();
		click(DialogInterface.BUTTON_POSITIVE);
		idle(ui, 4000);
		assertEquals(5, ui.panelView.state);
		int[] wall = new int[136];
		ui.GetPaiQiangData(wall);
		int taken = 0;
		for (int t : wall)
			if (t == -1)
				taken++;
		assertEquals(53, taken);
		assertEquals(1, ui.GetwjState(0));

		playToTheEnd(ui);
		assertTrue(ui.GetbOver());
		int who = ui.GetnWhoHu();
		String title = String.valueOf(shadowOf(dialog()).getTitle());
		String winner = ((TextView) shadowOf(dialog()).getView().findViewById(R.id.ying)).getText().toString();
		int[] scores = ui.scores.clone();
		if (who < 0) {
			assertEquals("哎,流局", title);
			assertArrayEquals(new int[4], scores);
		} else {
			assertTrue(title, title.endsWith(ui.GetnHuType() == 2 ? "自摸了" : "点炮了"));
			assertTrue(winner, winner.contains("番种："));
			// The winner gets 30 per fan and each other seat loses 10, so the total is zero; e.g.
			// 8 fan gives 240 and -80 three times.
			int fan = scores[who] / 30;
			assertTrue(fan > 0);
			for (int s = 0; s < 4; s++)
				assertEquals(s == who ? 30 * fan : -10 * fan, scores[s]);
		}
		click(DialogInterface.BUTTON_NEGATIVE);
		idle(ui, 4000);
		assertTrue(ui.GetbRun());
		// A fresh launch reads back the same scores, so they outlast the activity.
		assertArrayEquals(scores, launch().scores);
	}

	@Test
	public void drawnRoundChangesNoScore() throws Exception {
		MainUI ui = launch();
		click(DialogInterface.BUTTON_POSITIVE);
		idle(ui, 4000);
		// Ending the round before anyone wins leaves GetnWhoHu without a winner, so the dialog
		// shows a drawn round.
		ui.Over();
		ui.showResultDialog();
		assertEquals("哎,流局", String.valueOf(shadowOf(dialog()).getTitle()));
		assertArrayEquals(new int[4], ui.scores);
	}

	@Test
	public void newRoundFromATouchAndFromTheMenu() throws Exception {
		MainUI ui = launch();
		click(DialogInterface.BUTTON_NEGATIVE);
		tap(ui.panelView, 1, 1);
		assertEquals("新游戏还没有开始！是否开始一局？", message());
		click(DialogInterface.BUTTON_POSITIVE);
		idle(ui, 4000);
		assertTrue(ui.GetbRun());

		// Choosing settings while a round runs asks first; confirming stops the round, and after
		// idling a new round is running again.
		shadowOf(ui).clickMenuItem(R.id.menu_settings);
		assertEquals("当前局未结束，是否放弃？", message());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, ui.panelView.state);
		assertFalse(ui.GetbRun());
		idle(ui, 4000);
		assertEquals(5, ui.panelView.state);
		assertTrue(ui.GetbRun());
	}
}
