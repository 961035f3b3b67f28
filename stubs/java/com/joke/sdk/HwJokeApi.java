/*
 * Stand-in for the platform SDK (sign-in, billing and role reports), which is not built here.
 * It keeps what the game hands it, so that a run can read it and answer as the player would:
 * signIn() for the login dialog, switchAccount() for the SDK menu's "switch account". It has no
 * billing: every payment answers unpaid.
 */
package com.joke.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.joke.bamenshenqi.hostandpluginnews.BMSwitchAccountCallBackListener;
import com.joke.bamenshenqi.hostandpluginnews.BMSwitchResultListener;

public class HwJokeApi {

	private static HwJokeApi instance;
	private static BMSwitchAccountCallBackListener switchAccountListener;
	private static Bundle reportedUserInfo;

	private int gameId;
	private HwJokeLoginCallbackListener loginListener;
	private Bundle payOrder;

	public static HwJokeApi newInstance() {
		if (instance == null) {
			instance = new HwJokeApi();
		}
		return instance;
	}

	public void init(Activity activity, int gameId) {
		this.gameId = gameId;
	}

	public int getGameId() {
		return gameId;
	}

	public static void bmAccountSwitch280(BMSwitchAccountCallBackListener listener) {
		switchAccountListener = listener;
	}

	public static boolean hasSwitchAccountListener() {
		return switchAccountListener != null;
	}

	// The player chooses "switch account" in the SDK's menu.
	public static void switchAccount(BMSwitchResultListener result) {
		switchAccountListener.onBmSwitchAccount(result);
	}

	// Opens the login dialog; it stays open until the player signs in.
	public void bmLogin280Dialog(Activity activity, int gameId, HwJokeLoginCallbackListener listener) {
		loginListener = listener;
	}

	// The player signs in on the open login dialog.
	public void signIn(int uid, String userName, String token) {
		Bundle bundle = new Bundle();
		bundle.putInt("com.joke.hwsdk.UID", uid);
		bundle.putString("com.joke.hwsdk.userName", userName);
		bundle.putString("com.joke.hwsdk.TOKEN", token);
		HwJokeLoginCallbackListener listener = loginListener;
		loginListener = null;
		listener.onLoginSuccess(bundle);
	}

	public void bmPay280Activity(Activity activity, int gameId, Bundle order, HwJokePaymentCallbackListener listener) {
		payOrder = order;
		listener.onPaymentError(-1, order.getString("gameOrderNo"), "unpaid");
	}

	public Bundle getPayOrder() {
		return payOrder;
	}

	public static void reportGameUserInfo(Activity activity, Bundle userInfo) {
		reportedUserInfo = userInfo;
	}

	public static Bundle getReportedUserInfo() {
		return reportedUserInfo;
	}
}
