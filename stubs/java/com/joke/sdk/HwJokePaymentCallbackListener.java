/*
 * Stand-in for the platform SDK's payment callback (billing service, not built here).
 */
package com.joke.sdk;

public interface HwJokePaymentCallbackListener {
	void onPaymentError(int errcode, String orderInfo, String extra);

	void onPaymentSuccess(int orderId, String orderNo, String extra);

	void onPayCancel(String actiondes);
}
