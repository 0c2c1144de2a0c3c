/*
 * Sends the bomb greeting through SnsService and reduces the answer to one of three handler
 * messages.
 */
package com.privolix.qiuai.runnable;

import android.os.Handler;

import com.privolix.qiuai.handler.BombHandler;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.SnsService;

/**
 * Sends the day's bomb: the greeting msg to users of the other sex. Answers BombHandler.SUCCESS
 * when it went out, BombHandler.FAIL when today's bomb was already used, and ERROR (obj: the
 * error text) when the request failed.
 */
public class BombRunnable implements Runnable {

	public static final int ERROR = -1;

	private String msg;
	private Handler handler;

	public BombRunnable(String msg, Handler handler) {
		this.msg = msg;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = SnsService.getInstance().bomb(msg);
		if (rst.isError() || rst.getResut() == null) {
			// obtainMessage puts the error text in obj, so the handler reads it from msg.obj
			// rather than from a bundle.
			handler.obtainMessage(ERROR, rst.getErrorMessage()).sendToTarget();
		} else if ("false".equals(rst.getResut().toString())) {
			handler.sendEmptyMessage(BombHandler.FAIL);
		} else {
			handler.sendEmptyMessage(BombHandler.SUCCESS);
		}
	}
}
