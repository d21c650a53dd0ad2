/*
 * Robolectric tests that drive MainUI as a user would and check its fields, its dialogs and the
 * sounds its SoundPool recorded. launch builds the activity and drains the main looper until the
 * start prompt shows. message, dialog and click all act on the latest AlertDialog, so each check
 * reads whichever dialog the previous step opened. Tests that call launch twice read the second
 * activity's values from what the first one saved. Steps that wait on timers advance the main
 * looper's clock with idleFor rather than sleeping.
 */
package com.lemon.play.majiang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;

import net.uuapps.play.majiang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainUITest {

	/** Starts MainUI as the launcher does and waits for the start prompt. */
	static MainUI launch() throws Exception {
		return launch(Robolectric.buildActivity(MainUI.class));
	}

	static MainUI launch(ActivityController<MainUI> controller) throws Exception {
		// The engine's table and PanelView's statics outlive an activity, so each test starts from none.
		PanelView.actionPending = false;
		MainUI ui = controller.setup().get();
		ui.Over();
		// Polls up to 1000 times with a 10 ms pause, roughly ten seconds. Each pass runs queued
		// main-looper work. If the prompt never appears, the loop still returns and the caller's
		// asserts fail instead.
		for (int i = 0; i < 1000 && !"是否马上开始一局？".equals(message()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		return ui;
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		// Yields null only when no dialog has been shown yet, which lets the polling loop in
		// launch compare it safely.
		return dialog() == null ? null : String.valueOf(shadowOf(dialog()).getMessage());
	}

	static void click(int which) {
		// Draining the looper after the click lets the handlers the button posts run before the
		// caller asserts.
		dialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	static ShadowSoundPool sounds(MainUI ui) {
		// The shadow records every resource played, so tests can check sounds without audio
		// output.
		return shadowOf(ui.gameConfig.soundPool);
	}

	@Test
	public void launchLoadsAndAsksToStart() throws Exception {
		MainUI ui = launch();
		assertEquals("友情提示", String.valueOf(shadowOf(dialog()).getTitle()));
		assertEquals("是否马上开始一局？", message());
		assertFalse(ui.loadingDialog.isShowing());
		assertEquals(100, ui.progressValue);
	}

	@Test
	public void cancelLeavesTableIdle() throws Exception {
		MainUI ui = launch();
		click(DialogInterface.BUTTON_NEGATIVE);
		shadowOf(ui.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, ui.panelView.state);
		assertFalse(ui.GetbRun());
		assertTrue(sounds(ui).wasResourcePlayed(R.raw.effect7));
		assertTrue(sounds(ui).wasResourcePlayed(R.raw.effect77));
	}

	@Test
	public void scoresAreKeptForTheNextLaunch() throws Exception {
		MainUI ui = launch();
		ui.scores[0] = 240;
		ui.scores[3] = -80;
		ui.saveScores();
		// The second launch is a new activity, so these values can only come from what saveScores
		// stored.
		assertArrayEquals(new int[] {240, 0, 0, -80}, launch().scores);
	}

	@Test
	public void settingsShowGameValuesAndAreTakenOnReturn() throws Exception {
		MainUI ui = launch();
		shadowOf(ui).clickMenuItem(R.id.menu_test);
		Intent intent = shadowOf(ui).getNextStartedActivityForResult().intent;
		Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
		assertTrue(settings.voicePref.isChecked());
		assertEquals("1", settings.downPref.getValue());
		assertEquals("男声", settings.downPref.getSummary());
		assertEquals("女声", settings.rightPref.getSummary());
		assertEquals("蓝布", settings.bgIndexPref.getSummary());

		choose(settings.rightPref, "1");
		choose(settings.bgIndexPref, "3");
		assertEquals("男声", settings.rightPref.getSummary());
		assertEquals("天蓝", settings.bgIndexPref.getSummary());
		settings.voicePref.setChecked(false);
		// Only request code 0 and null data are delivered. The new values can therefore reach
		// MainUI only through what Settings stored, not through the result intent.
		shadowOf(ui).receiveResult(intent, 0, null);

		assertEquals(0, ui.gameConfig.voiceEnabled);
		assertEquals(1, ui.gameConfig.directions[1]);
		assertEquals(3, ui.gameConfig.bgIndex);
		// Background index 3 is expected to fill the panel with rgb(100, 170, 230). Pixel (1, 1)
		// samples that fill.
		assertEquals(Color.rgb(100, 170, 230), ui.panelView.backgroundBitmap.getPixel(1, 1));

		MainUI next = launch();
		assertEquals(0, next.gameConfig.voiceEnabled);
		assertEquals(1, next.gameConfig.directions[1]);
		assertEquals(Color.rgb(100, 170, 230), next.panelView.backgroundBitmap.getPixel(1, 1));
	}

	static void choose(ListPreference pref, String value) {
		// Mirrors the preference framework, which stores a value only when the change listener
		// accepts it. This also runs the listener's summary update.
		if (pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value))
			pref.setValue(value);
	}

	@Test
	public void voicesFollowSeatAndSwitch() throws Exception {
		MainUI ui = launch();
		// With the default voices, seat 1 uses the girl set and seat 0 the boy set. The second
		// argument picks the clip, so girl5 is expected and boy5 is not.
		ui.gameConfig.sendCommand(1, 5);
		ui.gameConfig.sendCommand(0, 36);
		assertTrue(sounds(ui).wasResourcePlayed(R.raw.girl5));
		assertFalse(sounds(ui).wasResourcePlayed(R.raw.boy5));
		assertTrue(sounds(ui).wasResourcePlayed(R.raw.boy36));

		// Turning voiceEnabled off is expected to silence both seat commands and broadcast
		// effects.
		ui.gameConfig.voiceEnabled = 0;
		ui.gameConfig.sendCommand(2, 9);
		ui.gameConfig.broadcastCommand(78);
		assertFalse(sounds(ui).wasResourcePlayed(R.raw.boy9));
		assertFalse(sounds(ui).wasResourcePlayed(R.raw.effect78));
	}

	@Test
	public void menuButtonAndExitItem() throws Exception {
		MainUI ui = launch();
		click(DialogInterface.BUTTON_NEGATIVE);
		ui.findViewById(R.id.MenuButton).performClick();
		// Index 0 of the window's private mPanels is the options-menu panel. Its isOpen flag shows
		// whether the menu button opened it.
		Object optionsPanel = ((Object[]) ReflectionHelpers.getField(ui.getWindow(), "mPanels"))[0];
		assertTrue((Boolean) ReflectionHelpers.getField(optionsPanel, "isOpen"));

		shadowOf(ui).clickMenuItem(R.id.menu_exit);
		assertEquals("您确定要退出吗？", message());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ui.isFinishing());
		shadowOf(ui).clickMenuItem(R.id.menu_exit);
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ui.isFinishing());
		assertEquals(-1, ui.panelView.state);
	}

	@Test
	public void backKeyExitsWhenNoRoundRuns() throws Exception {
		MainUI ui = launch();
		click(DialogInterface.BUTTON_NEGATIVE);
		// With no round running, back finishes at once without a confirmation dialog.
		ui.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ui.isFinishing());
	}

	@Test
	public void backKeyDuringRoundHidesOrQuits() throws Exception {
		MainUI ui = launch();
		click(DialogInterface.BUTTON_POSITIVE);
		// Four seconds of looper time let the round begin after the start button.
		shadowOf(ui.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(ui.GetbRun());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		ui.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("当前局未结束，您要放弃吗？", message());
		click(DialogInterface.BUTTON_NEGATIVE);
		// Declining to quit sends the task to the background instead of finishing it.
		assertTrue(shadowOf(ui).isTaskMovedToBack());
		assertFalse(ui.isFinishing());
		ui.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ui.isFinishing());
	}

	@Test
	public void panelStateIsKeptForANewMainUI() throws Exception {
		ActivityController<MainUI> first = Robolectric.buildActivity(MainUI.class);
		launch(first).panelView.state = 5;
		first.destroy();
		MainUI next = Robolectric.buildActivity(MainUI.class).setup().get();
		// The asserts expect the new activity to keep the state the first one set, even after
		// SetState(-1), and to create no loading dialog.
		next.SetState(-1);
		assertEquals(5, next.panelView.state);
		assertNull(next.loadingDialog);
	}

	@Test
	public void adBannerClosesOnlyAfterClickOrNineAds() throws Exception {
		MainUI ui = launch();
		assertNotNull(ui.adLayout.getParent());
		ui.adLayout.performLongClick();
		// Before any click, a long press is refused and the banner stays visible.
		assertEquals("点击一次或展示八次后可关闭！", message());
		assertEquals(View.VISIBLE, ui.adLayout.getVisibility());
		ui.adLayout.performClick();
		ui.adLayout.performLongClick();
		assertEquals(View.GONE, ui.adLayout.getVisibility());

		// One ad at launch, then one every 30 seconds.
		ui = launch();
		// Ads arrive at 0, 30, …, 210 s, which is eight by 225 s, so closing is still refused. The
		// extra 30 s bring the ninth ad, and then a long press hides the banner.
		shadowOf(ui.getMainLooper()).idleFor(Duration.ofSeconds(7 * 30 + 15));
		ui.adLayout.performLongClick();
		assertEquals(View.VISIBLE, ui.adLayout.getVisibility());
		shadowOf(ui.getMainLooper()).idleFor(Duration.ofSeconds(30));
		ui.adLayout.performLongClick();
		assertEquals(View.GONE, ui.adLayout.getVisibility());
	}
}
