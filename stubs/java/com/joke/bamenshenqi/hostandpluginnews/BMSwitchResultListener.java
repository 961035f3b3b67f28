/*
 * Stand-in for the platform SDK's listener that the game tells of a finished account switch.
 */
package com.joke.bamenshenqi.hostandpluginnews;

public interface BMSwitchResultListener {
	void onSwitchSuccess();
}
