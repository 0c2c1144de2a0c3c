/*
 * Dispatches CheckCouponRunnable's message. A message with what 1 carries the NewAdResultDao in
 * msg.obj and goes to MainActivity.checkCouponSuccess. Every other code is written to the info log
 * with the error text from the bundle.
 */
package com.privolix.qiuai.advert.handller;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.advert.dao.NewAdResultDao;
import com.privolix.qiuai.service.AusResultDo;

/**
 * Takes CheckCouponRunnable's answer: a valid coupon goes on to MainActivity, which binds it. A
 * refused link is only logged, since the clipboard was read without the user asking.
 */
public class CheckCouponHandler extends Handler {

	private MainActivity activity;

	public CheckCouponHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			activity.checkCouponSuccess((NewAdResultDao) msg.obj);
		} else {
			AusResultDo rst = (AusResultDo) msg.getData().getSerializable("key_result");
			// rst is tested for null before it is read, so a message without a bundled result logs
			// "null" instead of throwing.
			Log.i("CheckCouponHandler", "coupon refused: " + (rst == null ? null : rst.getErrorMessage()));
		}
	}
}
