/*
 * Runs on a worker thread: it calls ADService.bindCoupon with the code and posts the outcome to
 * the handler, so BindCouponHandler receives it on the handler's thread.
 */
package com.privolix.qiuai.advert.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.service.ADService;
import com.privolix.qiuai.service.AusResultDo;

/**
 * Binds a checked coupon to the logged-in user. Answers what 1 (bound) or 0 (refused), the
 * result under "key_result".
 */
public class BindConponRunnable implements Runnable {

	private Handler handler;
	private String code;

	public BindConponRunnable(Handler handler, String code) {
		this.handler = handler;
		this.code = code;
	}

	@Override
	public void run() {
		AusResultDo rst = ADService.getInstance().bindCoupon(code);
		// Every outcome is sent, success included, with the whole AusResultDo in the bundle so the
		// handler can read the error text.
		Message msg = handler.obtainMessage(rst.isError() ? 0 : 1);
		Bundle data = new Bundle();
		data.putSerializable("key_result", rst);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
