/*
 * Converts the caller's 1-based page into the 0-based page that SnsService.recommend takes, then
 * reports the result. SIZE is shared with RecommendV2Runnable, so both lists use the same page
 * size.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.SnsService;

/**
 * Loads a page of recommended users, counting pages from 1. Always answers what 2 with the
 * result under "KR" (what 3 is the callers' own trigger and is never sent).
 */
public class RecommendLoadRunnable implements Runnable {

	/** Users per page. */
	static final int SIZE = 30;

	private int page;
	private Handler handler;

	public RecommendLoadRunnable(int page, Handler handler) {
		this.page = page;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Page 1 becomes request page 0 and page 2 becomes 1, each holding SIZE users.
		AusResultDo rst = SnsService.getInstance().recommend(page - 1, SIZE);
		Message msg = handler.obtainMessage(2);
		Bundle data = new Bundle();
		data.putSerializable("KR", rst);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
