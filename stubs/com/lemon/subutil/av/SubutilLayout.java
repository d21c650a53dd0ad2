package com.lemon.subutil.av;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lemon.subutil.controller.listener.SubutilListener;

/**
 * Stand-in for the ad service's banner (the service itself is not part of this project). It shows a
 * plain box, "receives" an ad when it is attached and then every 30 seconds until clearThread(),
 * reports a tap as a click, and a long press asks the listener whether it may close.
 */
public class SubutilLayout extends FrameLayout {
	final String key;
	SubutilListener listener;
	final Runnable nextAd = new Runnable() {
		public void run() {
			listener.onRequestAd(key);
			listener.onReceiveAd(SubutilLayout.this, key);
			postDelayed(this, 30000);
		}
	};

	public SubutilLayout(Activity activity, String key, int position) {
		super(activity);
		this.key = key;
		TextView banner = new TextView(activity);
		banner.setText("广告");
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.YELLOW);
		addView(banner);
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClickAd(SubutilLayout.this.key);
				listener.onRealClickAd();
			}
		});
		setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (!listener.onCloseAd())
					setVisibility(View.GONE);
				return true;
			}
		});
	}

	public void setSubutilListener(SubutilListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		listener.onInitFinish();
		nextAd.run();
	}

	/** Nothing is cached in the stand-in. */
	public static void clear() {
	}

	/** Stops the ads. */
	public void clearThread() {
		removeCallbacks(nextAd);
	}
}
