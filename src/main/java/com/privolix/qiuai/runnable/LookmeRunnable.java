/*
 * Chooses between two UserService requests by the list flag set at construction and reports
 * through one Handler message. run makes a blocking network call, so it belongs on a background
 * thread.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;

/**
 * Who viewed the logged-in user's profile: with list true the viewers (UserDo JSON array, VIP
 * only), otherwise only their number. Answers what 1 (ok) or -1, the result under "key_result".
 */
public class LookmeRunnable implements Runnable {

	private boolean list;
	private Handler handler;

	public LookmeRunnable(boolean list, Handler handler) {
		this.list = list;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = list ? UserService.getInstance().visitors() : UserService.getInstance().visitorCount();
		// Both branches are reported the same way: -1 for any error result, otherwise 1.
		Message msg = handler.obtainMessage(rst.isError() ? -1 : 1);
		Bundle data = new Bundle();
		data.putSerializable("key_result", rst);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
