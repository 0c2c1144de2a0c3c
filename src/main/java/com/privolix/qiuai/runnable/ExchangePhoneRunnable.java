/*
 * Fetches the phone-exchange list and passes the whole service result to the handler.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.handler.ExchangePhoneHandler;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.SnsService;

/**
 * Loads the user's phone exchanges. Answers ExchangePhoneHandler.SUCCESS with the result
 * (ChangePhoneLink JSON array) under "KR", or ExchangePhoneHandler.FAIL when the request failed.
 */
public class ExchangePhoneRunnable implements Runnable {

	private Handler handler;

	public ExchangePhoneRunnable(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = SnsService.getInstance().phoneLinks();
		// Only isError is checked, so a non-error answer with no result still reports SUCCESS.
		if (rst.isError()) {
			handler.sendEmptyMessage(ExchangePhoneHandler.FAIL);
			return;
		}
		Message msg = handler.obtainMessage(ExchangePhoneHandler.SUCCESS);
		Bundle data = new Bundle();
		// The whole AusResultDo goes under "KR", and the handler parses its result itself.
		data.putSerializable("KR", rst);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
