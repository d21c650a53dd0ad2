package com.lemon.play.majiang;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final MainUI owner;

	MainHandler(final MainUI owner) {
		this.owner = owner;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
			case 4369:
				// Reads owner.progressValue when the message is handled, so the bar shows the
				// latest value.
				owner.loadingDialog.setProgress(owner.progressValue);
				break;
			case 8738: {
				// The dice are set up before the prompt appears. Both buttons broadcast command
				// 7, call TestOneOne and send command 77.
				owner.initDice();
				AlertDialog.Builder confirm = new AlertDialog.Builder(owner);
				confirm.setTitle("友情提示").setMessage("是否马上开始一局？")  
				        .setPositiveButton("开始", new StartGameListener(this))  
				        .setNegativeButton("取消", new CancelStartListener(this)).show();  
				}	
				break;
		}
	}

}
