/*
 * Concrete game activity that plugs the HwJokeApi SDK into GameActivity's hooks. After the base
 * setup it registers an account-switch callback and initialises the SDK with a fixed game id.
 * Login and switch results go back to Lua through GameHelper.callLuaFunction as '#'-joined
 * strings. Role reports and payments arrive as '#'-separated strings whose fields are read by
 * position and copied into Bundles for the SDK. Dispatch methods post their SDK and dialog work
 * with runOnUiThread. The first press of the back key is handed to Lua rather than closing the
 * activity.
 */
package com.game.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.game.core.GameActivity;
import com.game.core.GameHelper;
import com.joke.bamenshenqi.hostandpluginnews.BMSwitchAccountCallBackListener;
import com.joke.bamenshenqi.hostandpluginnews.BMSwitchResultListener;
import com.joke.sdk.HwJokeApi;
import com.joke.sdk.HwJokeLoginCallbackListener;
import com.joke.sdk.HwJokePaymentCallbackListener;

import java.util.HashMap;

public class GameSdkActivity extends GameActivity {

	// 游戏ID
	public int CP_GAME_ID = 100017;

	/**
	 * Hides GameActivity.isLandscape rather than overriding it, so code typed as GameActivity
	 * reads the other field.
	 */
	public boolean isLandscape = false;

	protected void onCreate(Bundle savedInstanceState) {
		// The base setup runs first. The switch-account callback is then registered before the SDK
		// instance is initialised.
		super.onCreate(savedInstanceState);

		// 初始化
		initSdk();
		HwJokeApi.newInstance().init(this, CP_GAME_ID);
	}

	public void sdkInit() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "=================== SDK初始化 ===================");
			}
		});
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*******************************
	 * SDK初始化
	 ***************************************************/
	public void initSdk() {
		Log.d(TAG, "=================== 初始化 ===================");
		// 切换账号接口
		HwJokeApi.bmAccountSwitch280(new BMSwitchAccountCallBackListener() {
			@Override
			public void onBmSwitchAccount(BMSwitchResultListener listener) {
				Toast.makeText(GameSdkActivity.this, "游戏方：切换账号", Toast.LENGTH_SHORT).show();
				// 游戏方切换账号成功时回调
				if (listener != null) {
					listener.onSwitchSuccess();
				}
				// 弹登陆窗
				HwJokeApi.newInstance().bmLogin280Dialog(GameSdkActivity.this, CP_GAME_ID, new HwJokeLoginCallbackListener() {
					public void onLoginSuccess(Bundle bundle) {
						// Missing keys fall back to 0 and "".
						int uid = bundle.getInt("com.joke.hwsdk.UID", 0);
						String userName = bundle.getString("com.joke.hwsdk.userName", "");
						String token = bundle.getString("com.joke.hwsdk.TOKEN", "");
						Log.d("lin", "登陆成功\n\rUserID:  " + uid + "\n\rUserName:  " + userName);
						// uid#username#token#bm#ts
						String info = uid + "#" + userName + "#" + token + "#bm#" + getTimeStamp();
						GameHelper.callLuaFunction("sdkBackSwitch", 0, info);
					}
				});
			}
		});
	}

	/*******************************
	 * Android 返回键监听
	 ***************************************************/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// dispatchKeyEvent below consumes the first back ACTION_DOWN without calling super, so
		// this branch only sees back events that method passes on.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: // 按返回键
				// 游戏内退出
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(GameSdkActivity.this).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new AlertDialog.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {
								finish();
							}

						}).setNegativeButton("取消", null).show();
					}
				});

				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	/*******************************
	 * lua 退出消息框监听-提示是否退出游戏
	 ***************************************************/
	public boolean dispatchKeyEvent(final KeyEvent ev) {
		Log.i("sygame", "dispatchKeyEvent-----" + ev.getKeyCode());
		// Only the first ACTION_DOWN is taken, so holding the key sends a single Lua call; key-up
		// events and repeats go to super.
		if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK && ev.getAction() == KeyEvent.ACTION_DOWN && ev.getRepeatCount() == 0) {
			Log.d("lin", "走的本地的退出");
			// 游戏内退出
			GameHelper.callLuaFunction("sdkBackGamePopExitDialog", 0, "退出游戏");
			return true;
		}

		return super.dispatchKeyEvent(ev);

	}

	/*******************************
	 * 登陆接口
	 ***************************************************/
	@Override
	public void login() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "=================== 登陆接口 ===================");
				// Login success is reported under "sdkBackLogin" with the same
				// uid#userName#token#bm#ts layout as the switch flow.
				HwJokeApi.newInstance().bmLogin280Dialog(GameSdkActivity.this, CP_GAME_ID, new HwJokeLoginCallbackListener() {
					public void onLoginSuccess(Bundle bundle) {
						int uid = bundle.getInt("com.joke.hwsdk.UID", 0);
						String userName = bundle.getString("com.joke.hwsdk.userName", "");
						String token = bundle.getString("com.joke.hwsdk.TOKEN", "");
						Log.d("lin", "登陆成功\n\rUserID:  " + uid + "\n\rUserName:  " + userName);
						String info = uid + "#" + userName + "#" + token + "#bm#" + getTimeStamp();
						GameHelper.callLuaFunction("sdkBackLogin", 0, info);
					}
				});
			}
		});
	}

	/*******************************
	 * 退出游戏
	 ***************************************************/
	public void sdkexit() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same confirm dialog as the back key in onKeyDown; confirming calls finish() on
				// this activity only.
				new AlertDialog.Builder(GameSdkActivity.this).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new AlertDialog.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}

				}).setNegativeButton("取消", null).show();
			}
		});
	}

	/*******************************
	 * 角色上报接口
	 ***************************************************/
	public void submitExtraData(String info) {
		// Needs at least 11 fields. Index 1 is the server id, 2 the server name, 3 the role id, 4
		// the role name, 6 the level and 10 the user id. The split runs in the caller, so a null
		// info is caught by GameHelper. A failure inside the posted Runnable happens after
		// GameHelper has returned, so its catch does not apply.
		final String infos[] = info.split("#");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The parsed values are discarded; these calls only check that fields 0 and 10 are
				// numeric, and a non-number throws before the report is sent.
				Integer.parseInt(infos[0]);
				Log.d(TAG, "=================== 角色上报 ===================" + infos[0]);
				Log.d(TAG, "=================== 角色上报 ===================" + info);
				Integer.parseInt(infos[10]);
				// 角色上报
				Bundle rolebundle = new Bundle();
				rolebundle.putString("report_game_role", infos[4]); // 角色名称
				rolebundle.putString("report_game_roleId", infos[3]); // 角色id
				rolebundle.putString("report_game_level", infos[6]); // 角色等级
				rolebundle.putString("report_game_service", infos[2]); // 服务器名称
				rolebundle.putString("report_game_serviceid", infos[1]); // 服务器Id
				rolebundle.putString("report_game_userId", infos[10]); // 玩家ID
				HwJokeApi.reportGameUserInfo(GameSdkActivity.this, rolebundle);
			}
		});
	}

	/*******************************
	 * 充值接口
	 ***************************************************/
	@Override
	public void pay(String orderInfo) {
		// gameorderid#productName#totalAmount#serviceId#serviceName#roleId#roleName#ext
		final String infos[] = orderInfo.split("#");
		// Fields 1 to 7 are read and field 0, the game order id, is not sent. split drops trailing
		// empty strings, so an empty ext leaves 7 elements and reading index 7 throws.
		Log.d(TAG, "=================== 充值 ===================" + orderInfo);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle bundle = new Bundle();
				bundle.putString("productName", infos[1]);// 商品名称
				bundle.putString("totalAmount", infos[2]);// 价格
				// The order number is "NO" plus the current milliseconds, for example
				// "NO123456789"; two payments in the same millisecond get the same number.
				bundle.putString("gameOrderNo", "NO" + System.currentTimeMillis()); // 游戏方发起支付订单号
				Log.e("hwJoke", bundle.getString("gameOrderNo"));
				bundle.putString("roleName", infos[6]); // 角色名称
				bundle.putString("serviceName", infos[4]); // 服务器
				bundle.putString("serviceId", infos[3]); // 服务器ID
				bundle.putString("roleId", infos[5]); // 角色ID
				bundle.putString("attach", infos[7]); // 附加信息(游戏方需要的自定义信息)
				// The payment callbacks only log, and no result is sent to Lua.
				HwJokeApi.newInstance().bmPay280Activity(GameSdkActivity.this, CP_GAME_ID, bundle, new HwJokePaymentCallbackListener() {

					@Override
					public void onPaymentError(int errcode, String orederinfo, String extra) {
						Log.i("hwJoke", "=============> 游戏方：充值失败");
					}

					@Override
					public void onPaymentSuccess(int orderId, String orderNo, String extra) {
						Log.i("hwJoke", "=============> 游戏方：充值成功");
					}

					@Override
					public void onPayCancel(String actiondes) {
						Log.i("hwJoke", "=============> 游戏方：充值取消");
					}
				});
			}
		});
	}

	public void trackingIOEvent(String event_name, String event_info) {
		String infos[] = event_info.split("#");
		HashMap<String, String> map = new HashMap<String, String>();
		// Reads the input as key#value pairs, and an odd trailing element is ignored: "a#1#b"
		// gives {a=1}.
		for (int i = 0; i + 1 < infos.length; i += 2) {
			map.put(infos[i], infos[i + 1]);
		}
	}

	@Override
	public void bindPhone(String phone, String verifyCode) {
		if (verifyCode == null || verifyCode.equals("")) {
		} else {
		}
	}

	public String getBindPhone() {
		return "";
	}

	public String callFunc(String funcName, String arg1, int arg2, float arg3, String arg4)
	{
		// GameHelper.callFunc forwards names it does not handle to this method, and every name
		// here yields "".
		if (funcName.equals("displayRealNameWindow")) {

		}
		return "";
	}
}
