/*
 * Requests a 0-based page of recommendations with RecommendLoadRunnable's page size. It sends the
 * result to the Handler under key_result, even on error.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.SnsService;

/**
 * Loads a page (from 0) of recommended VIP users. Answers what 0 (ok) or -1 (error), the
 * result under "key_result".
 */
public class RecommendV2Runnable implements Runnable {

	private Handler handler;
	private int page;

	public RecommendV2Runnable(Handler handler, int page) {
		this.handler = handler;
		this.page = page;
	}

	@Override
	public void run() {
		// The page is passed unchanged, because callers of this class count from 0, while
		// RecommendLoadRunnable subtracts one.
		AusResultDo rst = SnsService.getInstance().recommend(page, RecommendLoadRunnable.SIZE);
		Message msg = handler.obtainMessage(rst.isError() ? -1 : 0);
		Bundle data = new Bundle();
		data.putSerializable("key_result", rst);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
