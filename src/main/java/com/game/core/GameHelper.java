/*
 * Static bridge between native game code and Android. sdkCallFunc and callFunc receive a function
 * name plus a string, int, float and string argument. They pick a branch by exact name comparison
 * and return an int or a String. callLuaFunction carries results back the other way through a
 * native method. Most branches use the Activity stored by init, so init must run before dispatch.
 * An exception inside a branch is caught and logged, and the call then returns -1 or "error".
 */
package com.game.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

public class GameHelper {

	private static Activity sActivity;
	private static String TAG = "cocos2dx";
	private static GameHelper instance;

	/**
	 * Lazy and unsynchronized. All behaviour here is static, so the instance carries no state.
	 */
	public static GameHelper getInstance() {
		if (instance == null) {
			instance = new GameHelper();
		}
		return instance;
	}

	/**
	 * Must run before any dispatch. The branches that call GameActivity's instance methods cast
	 * sActivity to it, so another Activity type ends in a caught ClassCastException and the error
	 * result.
	 */
	public static void init(Activity activity) {
		sActivity = activity;
	}

	/**
	 * Result codes and the extra string are passed unchanged; the subclass login callbacks send
	 * code 0 with a '#'-joined user string.
	 */
	public static void callLuaFunction(String luaFuncName, int resultcode, String extra) {
		// extra可用于传入额外参数
		nativeCallLuaFunc(luaFuncName, resultcode, extra);
	}

	/**
	 * Calling this before the native library that defines it is loaded throws
	 * UnsatisfiedLinkError.
	 */
	private native static void nativeCallLuaFunc(String luaFuncName, int resultcode, String extra);

	// 调用java函数
	public static int sdkCallFunc(String funcName, String arg1, int arg2, float arg3, String arg4) {
		Log.d(TAG, "== sdkCallFunc ==" + funcName + ",arg1:" + arg1 + ",arg2:" + arg2 + ",arg3:" + arg3 + ",arg4:" + arg4);
		try {
			// The first matching branch wins. Void actions fall through to the final return -1, so
			// -1 covers both "done, no value" and "failed".
			if (funcName.equals("login")) {
				((GameActivity) sActivity).login();
			} else if (funcName.equals("sdkInit")) {
				((GameActivity) sActivity).sdkInit();
			} else if (funcName.equals("switchAccount")) {
				((GameActivity) sActivity).switchAccount();
			} else if (funcName.equals("isSwitchAccount")) {
				// Booleans cross the bridge as 1 for true and 0 for false.
				return ((GameActivity) sActivity).isSwitchAccount() ? 1 : 0;
			} else if (funcName.equals("isShowAccountCenter")) {
				return ((GameActivity) sActivity).isShowAccountCenter() ? 1 : 0;
			} else if (funcName.equals("showAccountCenter")) {
				((GameActivity) sActivity).showAccountCenter();
			} else if (funcName.equals("exit")) {
				((GameActivity) sActivity).exit();
			} else if (funcName.equals("sdkexit")) {
				((GameActivity) sActivity).sdkexit();
			} else if (funcName.equals("submitExtraData")) {
				((GameActivity) sActivity).submitExtraData(arg1);
			} else if (funcName.equals("pay")) {
				((GameActivity) sActivity).pay(arg1);
			} else if (funcName.equals("TrackingIO_event")) {
				((GameActivity) sActivity).trackingIOEvent(arg1, arg4);
			} else if (funcName.equals("freeSpace")) {
				return (int) ApiForCocos2d.getInstance().freeSpace();
			} else if (funcName.equals("totalSpace")) {
				return (int) ApiForCocos2d.getInstance().totalSpace();
			} else if (funcName.equals("wifiState")) {
				// Returns a WifiManager state constant: 0 disabling, 1 disabled, 2 enabling, 3
				// enabled, 4 unknown.
				return ((GameActivity) sActivity).getWifiManager().getWifiState();
			} else if (funcName.equals("signalStrength")) {
				return GameActivity.getSignalStrength();
			} else if (funcName.equals("batteryLevel")) {
				// This is the raw level from the battery broadcast, or 0 if no broadcast has been
				// received.
				return GameActivity.getBatteryLevel();
			} else if (funcName.equals("speechInit") || funcName.equals("speechRecognize")) {
			} else if (funcName.equals("audioInit")) {
				// The int argument is passed first and the string argument second.
				return AudioRecorder.getInstance().init(arg2, arg1) ? 1 : 0;
			} else if (funcName.equals("audioStart")) {
				return AudioRecorder.getInstance().start() ? 1 : 0;
			} else if (funcName.equals("audioStop")) {
				AudioRecorder.getInstance().stop();
			} else if (funcName.equals("audioSetVolume")) {
				AudioRecorder.getInstance().setVolume(arg2);
			} else if (funcName.equals("audioGetVolume")) {
				return AudioRecorder.getInstance().getVolume();
			} else if (funcName.equals("audioIsRecording")) {
				return AudioRecorder.getInstance().isRecording() ? 1 : 0;
			} else if (arg2 == 1 && funcName.equals("webcam")) {
				WebcamActivity.startService(sActivity, "TakePhoto", arg1, arg4, "png");
			} else if (arg2 == 2 && funcName.equals("webcam")) {
				WebcamActivity.startService(sActivity, "OpenPhotoGallery", arg1, arg4, "png");
			} else if (arg2 == 3 && funcName.equals("webcam")) {
				WebcamActivity.startService(sActivity, "TakePhoto", arg1, arg4, "jpg");
			} else if (arg2 == 4 && funcName.equals("webcam")) {
				WebcamActivity.startService(sActivity, "OpenPhotoGallery", arg1, arg4, "jpg");
			} else if (funcName.equals("openUrl")) {
				// If no installed app can view the URI, startActivity throws
				// ActivityNotFoundException; the catch below handles it and the call returns -1.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(arg1));
				sActivity.startActivity(intent);
			} else {
				Log.i(TAG, "sdkCallFunc_todo==" + funcName);
			}
		} catch (Exception e) {
			Log.i(TAG, "Exception===" + funcName);
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Every named branch returns directly. Names not listed here go to the activity's callFunc, so
	 * a subclass extends the string API by overriding that method.
	 */
	public static String callFunc(String funcName, String arg1, int arg2, float arg3, String arg4) {
		Log.d("gamecore", "== callFunc ==" + funcName + ",arg1:" + arg1 + ",arg2:" + arg2 + ",arg3:" + arg3 + ",arg4:" + arg4);
		TelephonyManager tm;
		try {
			// Uses the telephony device id and falls back to ANDROID_ID when that is null or
			// empty. Without phone-state permission getDeviceId throws, and the call yields
			// "error".
			if (funcName.equals("idfa")) {
				tm = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
				String deviceId = tm.getDeviceId();
				if (deviceId == null || deviceId.equals("")) {
					deviceId = Settings.Secure.getString(sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
				return deviceId;
			}
			if (funcName.equals("getuiId")) {
				return "";
			}
			if (funcName.equals("getDeviceName")) {
				// Example: brand "acme", device "d1", model "M2" gives "acme_d1(M2)".
				return Build.BRAND + "_" + Build.DEVICE + "(" + Build.MODEL + ")";
			}
			if (funcName.equals("ip")) {
				WifiManager wm = ((GameActivity) sActivity).getWifiManager();
				return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
			}
			if (funcName.equals("app_name")) {
				return ((GameActivity) sActivity).getApplicationName();
			}
			if (funcName.equals("package_name")) {
				return sActivity.getPackageName();
			}
			if (funcName.equals("package_version")) {
				PackageManager pm = sActivity.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(sActivity.getPackageName(), 0);
				// versionName comes from the manifest and is null if none is declared.
				return pi.versionName;
			}
			if (funcName.equals("system_version")) {
				return "android_" + Build.VERSION.RELEASE;
			}
			if (funcName.equals("carrier_name")) {
				tm = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
				String IMSI = tm.getSubscriberId();
				// A null or empty IMSI gives the no-card label. Otherwise the prefix picks one of
				// three carrier labels, with 46000 and 46002 sharing one, and any other prefix
				// gets the fallback label.
				if (IMSI != null && !IMSI.equals("")) {
					if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
						return "中国移动";
					} else if (IMSI.startsWith("46001")) {
						return "中国联通";
					} else if (IMSI.startsWith("46003")) {
						return "中国电信";
					} else {
						return "其它";
					}
				} else {
					return "无卡";
				}
			}
			if (funcName.equals("channel")) {
				return ((GameActivity) sActivity).getChannel();
			}
			if (funcName.equals("bindPhone")) {
				((GameActivity) sActivity).bindPhone(arg1, arg4);
				// Always returns "" on success; only an exception inside the activity's bindPhone
				// changes this to "error".
				return "";
			}
			if (funcName.equals("getBindPhone")) {
				return ((GameActivity) sActivity).getBindPhone();
			}

			return ((GameActivity) sActivity).callFunc(funcName, arg1, arg2, arg3, arg4);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "Exception===" + funcName);
		}
		// Reached only through the catch, because every branch above returns.
		return "error";
	}

	public static void speechRecognize(String bytes, byte[] data, int len) {
		// data must be non-null because its length is read; len is only logged.
		Log.v(TAG, bytes + "==" + data.length + "===" + len);
	}

}
