/*
 * Fetches the logged-in user's membership through UserService.vipInfo from a background thread. It
 * posts one message to the Handler, with the result under key_result even when the request failed.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;

/**
 * Fetches the membership (vip, coin) of the logged-in user. Answers what 1 (ok) or 0 (failed),
 * the result (UserDo JSON) under "key_result".
 */
public class VipInfoRunnable implements Runnable {

	private Handler handler;

	public VipInfoRunnable(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().vipInfo();
		Message msg = handler.obtainMessage(rst.isError() ? 0 : 1);
		Bundle data = new Bundle();
		data.putSerializable("key_result", rst);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
