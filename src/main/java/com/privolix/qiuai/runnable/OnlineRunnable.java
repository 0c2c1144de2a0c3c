/*
 * Each run makes one blocking SnsService.online call with the stored ctime. It posts one message
 * whose bundle carries the result, whether or not it is an error.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.SnsService;

/**
 * Loads one page of the online list: ctime 0 from the top, otherwise the users who logged in
 * before ctime. Answers what 0 (ok) or -1 (error), the result under "key_result".
 */
public class OnlineRunnable implements Runnable {

	private long ctime;
	private Handler handler;

	public OnlineRunnable(long ctime, Handler handler) {
		this.ctime = ctime;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = SnsService.getInstance().online(ctime);
		// Success is 0 here, unlike the runnables that answer 1.
		Message msg = handler.obtainMessage(rst.isError() ? -1 : 0);
		Bundle data = new Bundle();
		data.putSerializable("key_result", rst);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
