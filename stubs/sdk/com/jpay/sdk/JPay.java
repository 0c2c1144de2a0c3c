/*
 * Stand-in for the JPay billing SDK, which can't be had here. No payment can be made: every
 * charge is answered "not paid" (code 2) on the main thread, unless a test's own call to
 * setNextChargeResult sets the answer for the next charge.
 */
package com.jpay.sdk;

import android.os.Handler;
import android.os.Looper;

public class JPay {

	/** Receives the outcome of a charge: 0 paid, 1 to 3 not paid with a message to show. */
	public interface IChargeResult {
		void onChargeResult(int retCode, String retMsg);
	}

	public static final int NOT_PAID = 2;

	private static JPay instance;
	private static Integer nextCode;
	private static String nextMsg;

	public static synchronized JPay getInstance() {
		if (instance == null)
			instance = new JPay();
		return instance;
	}

	/** Sets the answer of the next charge only; for tests. */
	public static synchronized void setNextChargeResult(int retCode, String retMsg) {
		nextCode = retCode;
		nextMsg = retMsg;
	}

	/**
	 * Charges fee (in fen) for goods; the answer reaches result on the main thread. The arguments
	 * identify the merchant, the order and what is shown to the payer.
	 */
	public void charge(String appId, String channelId, String fee, String userData, String orderId,
			String goodsName, String priceText, final IChargeResult result) {
		final int code;
		final String msg;
		synchronized (JPay.class) {
			if (nextCode != null) {
				code = nextCode;
				msg = nextMsg;
				nextCode = null;
				nextMsg = null;
			} else {
				code = NOT_PAID;
				msg = "支付未完成：" + goodsName + " " + priceText;
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				result.onChargeResult(code, msg);
			}
		});
	}
}
