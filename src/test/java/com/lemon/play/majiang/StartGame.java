/*
 * Launches the manifest's launcher activity, waits for its first dialog and prints the dialog's
 * title, message and button labels. When the system property answer is set, it presses the
 * matching button and advances the looper four seconds. It then prints seat 0's hand, the new tile
 * when that seat's state is 1, the count of filled wall slots, the active seat and seat 0's score.
 * If no round is running, it prints an idle line instead.
 */
package com.lemon.play.majiang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the game under Robolectric as a user does (README): MainUI from the manifest's launcher,
 * through loading to the start prompt, which it prints. With -Danswer=开始 (or 取消) it presses that
 * button and prints the table once the dice have rolled. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	/**
	 * Suit names indexed by tile / 9 for ids 0–26.
	 */
	static final String NAMES = "万条筒";

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Resolving the class from the launch intent keeps this run tied to whatever the manifest
		// declares.
		Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		MainUI ui = (MainUI) Robolectric.buildActivity(main, launcher).setup().get();
		AlertDialog prompt = null;
		// Stops at the first dialog or after about ten seconds. If none appears, prompt stays null
		// and the print below fails.
		for (int i = 0; i < 1000 && prompt == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
			prompt = ShadowAlertDialog.getLatestAlertDialog();
		}
		System.out.println(shadowOf(prompt).getTitle() + "：" + shadowOf(prompt).getMessage() + "  ["
				+ prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText() + " / "
				+ prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
		String answer = System.getProperty("answer");
		if (answer == null)
			return;
		// Any answer other than the positive button's label presses the negative one.
		int which = answer.equals(prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString())
				? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
		prompt.getButton(which).performClick();
		shadowOf(ui.getMainLooper()).idleFor(Duration.ofSeconds(4));
		int[] hand = new int[13];
		ui.GetPaiInHand(0, hand);
		StringBuilder table = new StringBuilder("玩家:");
		for (int t : hand)
			table.append(' ').append(name(t));
		if (ui.GetwjState(0) == 1)
			table.append("  新牌: ").append(name(ui.GetwjNewPai(0)));
		int[] wall = new int[136];
		// The wall has 136 slots, and -1 marks an empty one, so left counts the tiles not yet
		// drawn.
		ui.GetPaiQiangData(wall);
		int left = 0;
		for (int t : wall)
			if (t != -1)
				left++;
		table.append("\n牌墙剩 ").append(left).append(" 张, 轮到 ").append(ui.GetnActive()).append(" 家, 积分 ")
				.append(ui.scores[0]);
		System.out.println(ui.GetbRun() ? table : "桌上空闲");
	}

	/**
	 * Ids 0–26 are suited: tile 13 gives 13 % 9 + 1 = 5 with suit char 13 / 9 = 1. Ids from 27
	 * pick one honour character, so 30 gives substring(3, 4).
	 */
	static String name(int tile) {
		if (tile < 27)
			return (tile % 9 + 1) + "" + NAMES.charAt(tile / 9);
		return "东南西北中发白".substring(tile - 27, tile - 26);
	}
}
