/*
 * Renews a stored session with the saved uid and skey and, on success, reinstalls the account
 * through FastRegisterRunnable.logIn. The old user is passed in as previous, so fields only this
 * device knows survive the replacement. Only after that login does it hand a pending face path to
 * the handler as what 5 under AutoLoginHandler.URL.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.dao.domain.UserWrap;
import com.privolix.qiuai.handler.AutoLoginHandler;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;
import com.privolix.qiuai.util.JsonUtil;

/**
 * Renews the session of user when the main screen opens: the server's current account (vip,
 * coin, face...) replaces F.user and the local row, and the chat socket address is taken from the
 * reply. Then, when face names a local face file waiting for upload, answers what 5 with it under
 * "faceurl".
 */
public class AutoLoginRunnable implements Runnable {

	private UserDo user;
	private Handler handler;
	private String face;

	public AutoLoginRunnable(UserDo user, Handler handler, String face) {
		this.user = user;
		this.handler = handler;
		this.face = face;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().autoLogin(user.getUid(), user.getSkey());
		if (rst.isError() || rst.getResut() == null) {
			Log.d("AutoLoginRunnable", "auto login failed: " + rst.getErrorMessage());
			// A failed renewal only logs; F.user, the tables and the handler are left untouched,
			// and no face message is sent.
			return;
		}
		// If the result cannot be parsed, logIn returns without changes, yet the face message
		// below is still sent.
		FastRegisterRunnable.logIn(JsonUtil.Json2T(rst.getResut().toString(), UserWrap.class), user);
		// A null face sends nothing, so the handler hears from this runnable only when an upload
		// is pending.
		if (face != null) {
			Message msg = handler.obtainMessage(5);
			Bundle data = new Bundle();
			data.putString(AutoLoginHandler.URL, face);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
