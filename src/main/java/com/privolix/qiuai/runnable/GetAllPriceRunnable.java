/*
 * Wraps one ComService.getAllPrice call so it can run off the UI thread. The lastTime and Handler
 * are fixed at construction, and run sends exactly one message back through that Handler.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.ComService;

/**
 * Fetches the price list when it changed after lastTime (the ctime of the list kept on the
 * device). Answers what 1 with the SellWrap reply, or what 0 (unchanged or failed), both with the
 * result under "key_result".
 */
public class GetAllPriceRunnable implements Runnable {

	private long lastTime;
	private Handler handler;

	public GetAllPriceRunnable(long lastTime, Handler handler) {
		this.lastTime = lastTime;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = ComService.getInstance().getAllPrice(lastTime);
		// obtainMessage takes a Message from the pool, already targeted at this Handler; what is 0
		// for any error result.
		Message msg = handler.obtainMessage(rst.isError() ? 0 : 1);
		Bundle data = new Bundle();
		data.putSerializable("key_result", rst);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
