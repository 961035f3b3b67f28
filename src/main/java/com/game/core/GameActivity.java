/*
 * Base Android activity for a Cocos2d-x game. Its onCreate sets up crash reporting, hands itself
 * to GameHelper and the audio recorder, and starts listening for battery and signal changes. The
 * latest battery level and GSM signal strength from those callbacks are kept in static fields,
 * which GameHelper reads through the static getters. The account, payment, phone and tracking
 * methods are hooks with empty or fixed defaults; GameHelper dispatches to them by name and a
 * subclass overrides them. The receiver and phone listener registered in onCreate are released in
 * onDestroy.
 */
package com.game.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {

	private WifiManager m_wifiManager;
	private TelephonyManager m_tel_mgr;
	private MyPhoneStateListener m_myListener;
	private BatteryBroadcastReceiver m_batteryReceiver;

	/**
	 * Static so the static getters work without an instance. The phone listener callback writes
	 * it, and it stays 0 until the first callback.
	 */
	private static int m_signal_strength;
	/**
	 * Written by BatteryBroadcastReceiver; 0 until the first battery broadcast arrives.
	 */
	private static int m_battery_level;

	public boolean isLandscape = false;

	// 初始化
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "===================onCreate()=======start====");
		// Bugly 异常上报
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		// Runs before super.onCreate, so GameHelper's activity is already set when the parent's
		// onCreate runs.
		GameHelper.init(this);
		super.onCreate(savedInstanceState);
		AudioRecorder.getInstance().setCurrentActivity(this);
		m_batteryReceiver = new BatteryBroadcastReceiver();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
		// battery state right away rather than waiting for the next change.
		this.registerReceiver(m_batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		m_myListener = new MyPhoneStateListener();
		m_tel_mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Paired with LISTEN_NONE in onDestroy; while registered, every signal strength change
		// calls onSignalStrengthsChanged.
		m_tel_mgr.listen(m_myListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		m_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		Log.d(TAG, "===================onCreate()=======end====");
	}

	protected void onDestroy() {
		// Both objects are created in onCreate, so this relies on onCreate having completed; they
		// are released before the parent tears down.
		unregisterReceiver(m_batteryReceiver);
		m_tel_mgr.listen(m_myListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	protected void onLoadNativeLibraries() {
		super.onLoadNativeLibraries();
	}

	/**
	 * Returns the manifest meta-data Bundle, or null when the lookup throws or the manifest
	 * declares no meta-data.
	 */
	public Bundle getBundle() {
		Bundle bundle = null;
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			bundle = appInfo.metaData;
		} catch (Exception e) {
		}
		return bundle;
	}

	public static int getSignalStrength() {
		return m_signal_strength;
	}

	public WifiManager getWifiManager() {
		return m_wifiManager;
	}

	public static int getBatteryLevel() {
		return m_battery_level;
	}

	/**
	 * getApplicationLabel returns a CharSequence, so a label that is not a String fails the cast;
	 * that exception and any lookup failure both give "".
	 */
	public String getApplicationName() {
		try {
			PackageManager packageManager = getApplicationContext().getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
			return (String) packageManager.getApplicationLabel(applicationInfo);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Milliseconds since the epoch as a decimal string; the subclass appends it as the last field
	 * of its login result strings.
	 */
	public String getTimeStamp() {
		return String.valueOf(new Date().getTime());
	}

	class BatteryBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				// Stores the raw "level" extra, defaulting to 0, without dividing by the "scale"
				// extra. It is a percentage only when scale is 100.
				m_battery_level = intent.getIntExtra("level", 0);
			}
		}
	}

	private class MyPhoneStateListener extends PhoneStateListener {
		/* 信号强度变化 */
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			// getGsmSignalStrength reports 0 to 31 in ASU, or 99 when unknown.
			m_signal_strength = signalStrength.getGsmSignalStrength();
		}
	}

	/***************************** 初始化SDK ****************************************************/
	public void sdkInit() {
	}

	/******************************* 登陆接口 *************************************************/
	public void login() {
	}

	// 切换账号
	public void switchAccount() {
		Log.d("lin", "切换账号==============> ");
	}

	// 提交游戏角色信息
	public void submitExtraData(String info) {
	}

	// 是否显示切换账号
	public boolean isSwitchAccount() {
		// GameHelper.sdkCallFunc turns this into 1; returning false gives 0.
		return true;
	}

	// 是否显示账号中心
	public boolean isShowAccountCenter() {
		return false;
	}

	// 账号中心
	public void showAccountCenter() {
	}

	// 充值页面
	public void pay(String orderInfo) {
	}

	// 退出SDK
	public void sdkexit() {
	}

	// 退出游戏
	public void exit() {
	}

	public void bindPhone(String phone, String verifyCode) {
	}

	public String getBindPhone() {
		return "";
	}

	public String getChannel() {
		return "";
	}

	/**
	 * Receives every name GameHelper.callFunc does not handle itself; the default answers "" for
	 * all of them.
	 */
	public String callFunc(String funcName, String arg1, int arg2, float arg3, String arg4)
	{
		return "";
	}

    public void trackingIOEvent(String event_name, String event_info)
    {
    }

}
