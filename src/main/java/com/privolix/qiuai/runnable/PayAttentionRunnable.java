/*
 * Calls UserService.payAttention with the uid and the reminder's prior state given at
 * construction, then reports through the Handler. The caller must pass the state as it was before
 * the change, because the direction of the request follows from it.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;

/**
 * Switches the online reminder for uid: switchOn is its state before the request, so false sets
 * it and true clears it. Answers what 0 (done) or -1 (failed), the result under "key_result".
 */
public class PayAttentionRunnable implements Runnable {

	/**
	 * uid is passed to the service unchanged.
	 */
	private Integer uid;
	private Handler handler;
	private boolean switchOn;

	public PayAttentionRunnable(Integer uid, Handler handler, boolean switchOn) {
		this.uid = uid;
		this.handler = handler;
		this.switchOn = switchOn;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().payAttention(uid, switchOn);
		Message msg = handler.obtainMessage(rst.isError() ? -1 : 0);
		Bundle data = new Bundle();
		data.putSerializable("key_result", rst);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
