/*
 * Stand-in for the engine's native Lua bridge behind GameHelper.nativeCallLuaFunc, which is not
 * built here. Under Robolectric (named in robolectric.properties) each call to Lua is written to
 * the log under the tag "Lua", as "luaFuncName(resultcode, extra)", where a run can read it.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;

import com.game.core.GameHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@Implements(GameHelper.class)
public class ShadowGameHelper {

	public static final String TAG = "Lua";

	@Implementation
	protected static void nativeCallLuaFunc(String luaFuncName, int resultcode, String extra) {
		Log.i(TAG, luaFuncName + "(" + resultcode + ", " + extra + ")");
	}

	// The latest call to Lua in this test, or "" when there was none.
	public static String lastCall() {
		List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag(TAG);
		return calls.isEmpty() ? "" : calls.get(calls.size() - 1).msg;
	}
}
