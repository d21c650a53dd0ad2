package com.lemon.subutil.controller.listener;

import android.view.ViewGroup;

import com.lemon.subutil.adp.SubutilCustomEventPlatformEnum;

/**
 * Stand-in for the ad service's listener (the service itself is not part of this project):
 * the callbacks the game receives from the banner.
 */
public interface SubutilListener {
	Class getCustomEvemtPlatformAdapterClass(SubutilCustomEventPlatformEnum platform);
	void onClickAd(String key);
	/** Returns true to keep the banner open. */
	boolean onCloseAd();
	void onCloseMogoDialog();
	void onFailedReceiveAd();
	void onInitFinish();
	void onRealClickAd();
	void onReceiveAd(ViewGroup layout, String key);
	void onRequestAd(String requestUrl);
}
