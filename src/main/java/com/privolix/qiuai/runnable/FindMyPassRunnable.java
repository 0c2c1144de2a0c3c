/*
 * Holds a phone number and a Handler; run makes one blocking UserService call and sends back only
 * an empty message, so the receiver gets the outcome code without any result data.
 */
package com.privolix.qiuai.runnable;

import android.os.Handler;

import com.privolix.qiuai.handler.FindMyPassHandler;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;

/**
 * Asks the server to send account and password to phone. Answers FindMyPassHandler.SUCCESS, or
 * FAIL when no account verified that number (or the request failed).
 */
public class FindMyPassRunnable implements Runnable {

	private String phone;
	private Handler handler;

	public FindMyPassRunnable(String phone, Handler handler) {
		this.phone = phone;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().findPass(phone);
		// Any error result, whatever its cause, maps to FAIL.
		handler.sendEmptyMessage(rst.isError() ? FindMyPassHandler.FAIL : FindMyPassHandler.SUCCESS);
	}
}
