/*
 * Sends the registration to UserService from a background thread and posts the raw result to the
 * Handler. Unlike RegisterFinalRunnable, it saves nothing locally and leaves finishing the login
 * to the receiver.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;

/**
 * Registration on the landing page: the server creates the account and logs it in. Answers what 1
 * with the reply (UserWrap JSON of the new account) under "loginResult", the message
 * JFLoginHandler reads to finish the login.
 */
public class RegisterRunnable implements Runnable {

	private UserDo register;
	private Handler handler;

	public RegisterRunnable(UserDo register, Handler handler) {
		this.register = register;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().register(register);
		// what is always 1; a failed registration can be told apart only by the result's isError.
		Message msg = handler.obtainMessage(1);
		Bundle data = new Bundle();
		data.putSerializable("loginResult", rst);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
