/*
 * Stand-in for the platform SDK's login callback (sign-in service, not built here).
 */
package com.joke.sdk;

import android.os.Bundle;

public interface HwJokeLoginCallbackListener {
	void onLoginSuccess(Bundle bundle);
}
