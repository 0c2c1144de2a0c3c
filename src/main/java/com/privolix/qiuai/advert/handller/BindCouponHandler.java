/*
 * Turns the bind result into UI on the handler's thread. A message with what 1 lets MainActivity
 * show the bound coupon. Any other code reads the AusResultDo from the message bundle and toasts
 * its error text, or a fixed message when the server gave none.
 */
package com.privolix.qiuai.advert.handller;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.service.AusResultDo;

/**
 * Takes BindConponRunnable's answer: a bound coupon is shown by MainActivity; a refusal is shown
 * as a toast with the server's message.
 */
public class BindCouponHandler extends Handler {

	private MainActivity activity;

	public BindCouponHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			activity.BindCouponSuccess();
		} else if (!activity.isFinishing()) {
			AusResultDo rst = (AusResultDo) msg.getData().getSerializable("key_result");
			String text = rst.getErrorMessage() != null ? rst.getErrorMessage() : "优惠券领取失败";
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}
	}
}
