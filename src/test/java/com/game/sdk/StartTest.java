/*
 * Finds the launcher activity by resolving a MAIN/LAUNCHER intent against the app's own package,
 * then loads that class by name and builds it through setup, as a launch would. It checks that the
 * class is GameSdkActivity and that creating it wired everything up: GameHelper reaches it,
 * HwJokeApi.init got the game ID, and a switch-account listener is registered.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.game.core.GameHelper;
import com.joke.sdk.HwJokeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the launcher activity that the manifest names comes up as its host builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherActivityComesUp() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first match is taken, and an empty result throws IndexOutOfBoundsException, which
		// fails the test.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);

		Activity activity = Robolectric.buildActivity(cls).setup().get();

		assertTrue(activity instanceof GameSdkActivity);
		// GameHelper holds it, so the native side's calls reach it
		assertEquals(1, GameHelper.sdkCallFunc("isSwitchAccount", "", 0, 0, ""));
		// 100017 is the game ID the activity passed to HwJokeApi.init.
		assertEquals(100017, HwJokeApi.newInstance().getGameId());
		assertTrue(HwJokeApi.hasSwitchAccountListener());
	}
}
