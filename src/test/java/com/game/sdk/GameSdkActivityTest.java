/*
 * Robolectric tests of GameSdkActivity's platform jobs. Each test calls GameHelper.sdkCallFunc or
 * callFunc as native code would, then plays the player's part through the HwJokeApi stub with
 * signIn or switchAccount. What reached Lua is read with ShadowGameHelper.lastCall, and what the
 * SDK was handed is read from the stub's getters. Toasts, logs and dialogs are checked through
 * Robolectric's ShadowToast, ShadowLog and ShadowAlertDialog.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.game.core.GameHelper;
import com.joke.sdk.HwJokeApi;

import org.cocos2dx.lib.ShadowGameHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The platform SDK's jobs, called through GameHelper as the native side calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSdkActivityTest {

	private GameSdkActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(GameSdkActivity.class).setup().get();
	}

	private static int sdkCallFunc(String funcName, String arg1) {
		// Only the name and arg1 vary in these calls, so the rest are fixed at 0 and "".
		return GameHelper.sdkCallFunc(funcName, arg1, 0, 0, "");
	}

	@Test
	public void loginAnswersLuaWithTheSignedInAccount() {
		sdkCallFunc("login", "");
		// login leaves the stub's dialog waiting, and signIn answers it as the player would.
		HwJokeApi.newInstance().signIn(42, "bob", "t0k");

		// Lua should get code 0 and "uid#name#token#bm#" followed by a 13-digit number. lastCall
		// is the assertion message, so a mismatch shows the actual call.
		assertTrue(ShadowGameHelper.lastCall(), ShadowGameHelper.lastCall().matches("sdkBackLogin\\(0, 42#bob#t0k#bm#\\d{13}\\)"));
	}

	@Test
	public void switchingAccountInTheSdkOpensLoginAndAnswersSdkBackSwitch() {
		final boolean[] switched = {false};
		// switchAccount needs the listener the activity registered during setup. The lambda stands
		// in for the SDK's result listener, and the activity calls it at once.
		HwJokeApi.switchAccount(() -> switched[0] = true);

		assertTrue(switched[0]);
		assertEquals("游戏方：切换账号", ShadowToast.getTextOfLatestToast());
		HwJokeApi.newInstance().signIn(7, "amy", "k2");
		// After a switch, the next sign-in answers sdkBackSwitch instead of sdkBackLogin.
		assertTrue(ShadowGameHelper.lastCall(), ShadowGameHelper.lastCall().matches("sdkBackSwitch\\(0, 7#amy#k2#bm#\\d{13}\\)"));
	}

	@Test
	public void payHandsTheOrderToTheSdkWhichAnswersUnpaid() {
		long before = System.currentTimeMillis();
		// The fields are #-separated. Fields two to eight fill productName, totalAmount,
		// serviceId, serviceName, roleId, roleName and attach in that order, and the first field
		// is not among the checked keys.
		sdkCallFunc("pay", "go1#Gems#6.00#s9#North#r5#Hero#x=1");

		Bundle order = HwJokeApi.newInstance().getPayOrder();
		assertEquals("Gems", order.getString("productName"));
		assertEquals("6.00", order.getString("totalAmount"));
		assertEquals("s9", order.getString("serviceId"));
		assertEquals("North", order.getString("serviceName"));
		assertEquals("r5", order.getString("roleId"));
		assertEquals("Hero", order.getString("roleName"));
		assertEquals("x=1", order.getString("attach"));
		String orderNo = order.getString("gameOrderNo");
		// The order number must be "NO" followed by a number no smaller than the clock reading
		// taken before the call.
		assertTrue(orderNo, orderNo.startsWith("NO") && Long.parseLong(orderNo.substring(2)) >= before);
		// The stub answers every payment with onPaymentError, and the second log under the hwJoke
		// tag records that failure.
		assertEquals("=============> 游戏方：充值失败", ShadowLog.getLogsForTag("hwJoke").get(1).msg);
	}

	@Test
	public void submitExtraDataReportsTheRoleFields() {
		// By position, fields 2, 3, 4, 5, 7 and 11 become serviceid, service, roleId, role, level
		// and userId, and the other fields are not checked here.
		sdkCallFunc("submitExtraData", "1#s9#North#r5#Hero#x#30#y#z#w#1001");

		Bundle report = HwJokeApi.getReportedUserInfo();
		assertEquals("s9", report.getString("report_game_serviceid"));
		assertEquals("North", report.getString("report_game_service"));
		assertEquals("r5", report.getString("report_game_roleId"));
		assertEquals("Hero", report.getString("report_game_role"));
		assertEquals("30", report.getString("report_game_level"));
		assertEquals("1001", report.getString("report_game_userId"));
	}

	@Test
	public void backKeyAsksLuaForItsExitDialogOnFirstKeyDownOnly() {
		// The first back press is consumed, and Lua is asked to show its exit dialog with code 0
		// and 退出游戏.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("sdkBackGamePopExitDialog(0, 退出游戏)", ShadowGameHelper.lastCall());

		// a held key's repeat reaches onKeyDown and its own exit dialog
		ShadowLog.clear();
		// A repeat count of 1 marks the event as a held key.
		activity.dispatchKeyEvent(KeyEvent.changeTimeRepeat(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), 0, 1));
		// Logs were cleared just before, so "" shows the repeat reached no Lua function.
		assertEquals("", ShadowGameHelper.lastCall());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void exitDialogOkEndsTheGame() throws InterruptedException {
		// native code asks for the exit prompt on the engine's thread
		Thread engine = new Thread(() -> sdkCallFunc("sdkexit", ""));
		// The call runs on another thread and is joined, so its work has been posted before the
		// main looper runs it.
		engine.start();
		engine.join();
		// Idling runs the posted dialog code on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
		// The game keeps running until the player confirms.
		assertFalse(activity.isFinishing());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling again lets the button's handler run before the check.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
	}

	@Test
	public void accountQueriesAnswerOneAndZero() {
		assertEquals(1, sdkCallFunc("isSwitchAccount", ""));
		assertEquals(0, sdkCallFunc("isShowAccountCenter", ""));
	}

	@Test
	public void unknownNamesFallThrough() {
		// An unknown name makes sdkCallFunc answer -1.
		assertEquals(-1, sdkCallFunc("noSuchFunc", ""));
		// callFunc hands names it doesn't know to the activity, whose callFunc answers ""
		assertEquals("", GameHelper.callFunc("displayRealNameWindow", "", 0, 0, ""));
	}
}
