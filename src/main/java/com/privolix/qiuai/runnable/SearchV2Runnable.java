/*
 * Runs one search page through SnsService.search with the filter, page and size given at
 * construction. It posts the result to the Handler under key_result, whether or not it is an
 * error.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.dao.domain.SearchDo;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.SnsService;

/**
 * Runs one page (from 0) of a user search. Answers what 0 (ok) or -1 (error), the result under
 * "key_result".
 */
public class SearchV2Runnable implements Runnable {

	private Handler handler;
	private SearchDo search;
	private int page;
	private int size;

	public SearchV2Runnable(Handler handler, SearchDo search, int page, int size) {
		this.handler = handler;
		this.search = search;
		this.page = page;
		this.size = size;
	}

	@Override
	public void run() {
		AusResultDo rst = SnsService.getInstance().search(search, page, size);
		// 0 means success, and the receiver must still read the bundled result to get the users.
		Message msg = handler.obtainMessage(rst.isError() ? -1 : 0);
		Bundle data = new Bundle();
		data.putSerializable("key_result", rst);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
