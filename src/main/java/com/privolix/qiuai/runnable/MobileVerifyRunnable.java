/*
 * Sends the phone and code to UserService.verifyMobile from a background thread and hands the
 * result to the Handler. The result travels in the bundle even on failure, so the receiver can
 * read its error message.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;

/**
 * Binds phone to the logged-in user with the code sent to it. Answers what 1 when bound, what 2
 * otherwise, the result under "key_result".
 */
public class MobileVerifyRunnable implements Runnable {

	private String phone;
	private String code;
	private Handler handler;

	public MobileVerifyRunnable(String phone, String code, Handler handler) {
		this.phone = phone;
		this.code = code;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().verifyMobile(phone, code);
		// Failure is 2 here, not 0 or -1.
		Message msg = handler.obtainMessage(rst.isError() ? 2 : 1);
		Bundle data = new Bundle();
		data.putSerializable("key_result", rst);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
