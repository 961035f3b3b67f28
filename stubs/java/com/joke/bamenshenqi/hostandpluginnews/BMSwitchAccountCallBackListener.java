/*
 * Stand-in for the platform SDK's account-switch callback (sign-in service, not built here).
 */
package com.joke.bamenshenqi.hostandpluginnews;

public interface BMSwitchAccountCallBackListener {
	void onBmSwitchAccount(BMSwitchResultListener listener);
}
