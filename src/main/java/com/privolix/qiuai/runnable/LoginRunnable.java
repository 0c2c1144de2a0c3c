/*
 * Runs the blocking UserService.login call on whatever thread executes run. It passes the raw
 * result back to the Handler's thread in one message.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;

/**
 * Logs in with account (the uid) and password. Answers what 1 with the result (UserWrap JSON)
 * under "loginResult"; a wrong password comes back as an error result.
 */
public class LoginRunnable implements Runnable {

	private String account;
	private String password;
	private Handler handler;

	public LoginRunnable(String account, String password, Handler handler) {
		this.account = account;
		this.password = password;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().login(account, password);
		// what is 1 whether or not the login failed, so the receiver must read isError from the
		// bundled result to tell the two apart.
		Message msg = handler.obtainMessage(1);
		Bundle data = new Bundle();
		data.putSerializable("loginResult", rst);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
