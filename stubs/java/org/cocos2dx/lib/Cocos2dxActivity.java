/*
 * Stand-in for the Cocos2d-x engine's host activity, which is not built here. It is a plain
 * Activity with only the members that com.game.core uses; the engine's GL view, native library
 * and Lua state are not part of it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

	protected static final String TAG = Cocos2dxActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onLoadNativeLibraries();
	}

	// 加载引擎的本地库: the stand-in has none to load
	protected void onLoadNativeLibraries() {
	}
}
