/*
 * Makes the third-party login request off the UI thread and bundles both the server result and the
 * inputs that produced it. The receiving Handler can then go on to registration without keeping
 * its own copy of those inputs.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;

/**
 * Logs in with a QQ or WeChat open id ("" for the other platform). Answers what 1 with the reply
 * (UserWrap JSON, without a user when the open id has no account yet) under "loginResult", and
 * the open ids and the platform user name under "QQ_OPEN_ID", "WX_OPEN_ID" and "OPEN_NAME" for
 * the registration that follows an unknown open id.
 */
public class LoginThirdRunnable implements Runnable {

	private String qq;
	private String webchat;
	private String name;
	private Handler handler;

	public LoginThirdRunnable(String qq, String webchat, String name, Handler handler) {
		this.qq = qq;
		this.webchat = webchat;
		this.name = name;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().loginThird(qq, webchat);
		Message msg = handler.obtainMessage(1);
		Bundle data = new Bundle();
		data.putSerializable("loginResult", rst);
		// Null open ids are sent as empty strings, so the receiver always finds a non-null value
		// under these keys; the name is passed through as given, null included.
		data.putString("QQ_OPEN_ID", qq == null ? "" : qq);
		data.putString("WX_OPEN_ID", webchat == null ? "" : webchat);
		data.putString("OPEN_NAME", name);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
