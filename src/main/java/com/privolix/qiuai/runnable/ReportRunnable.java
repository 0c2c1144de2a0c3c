/*
 * Sends the feedback text through UserService.report on a background thread and returns only a
 * code to the Handler; the server's result and any error message are dropped.
 */
package com.privolix.qiuai.runnable;

import android.os.Handler;

import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;

/**
 * Sends feedback text. Answers what 1 (sent) or -1.
 */
public class ReportRunnable implements Runnable {

	private String content;
	private Handler handler;

	public ReportRunnable(String content, Handler handler) {
		this.content = content;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().report(content);
		handler.sendEmptyMessage(rst.isError() ? -1 : 1);
	}
}
