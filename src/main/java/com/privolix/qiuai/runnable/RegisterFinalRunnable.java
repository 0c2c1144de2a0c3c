/*
 * Registers through UserService, parses the reply into a UserWrap and hands it to
 * LoginHandler.saveLogin before answering. The device is therefore already logged in when the
 * Handler sees a success. A reply that cannot complete that local login is reported as an error
 * instead.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.F;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.dao.domain.UserWrap;
import com.privolix.qiuai.handler.LoginHandler;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;
import com.privolix.qiuai.util.JsonUtil;

/**
 * Creates the account from the registration data and logs it in on this device (F.user, the
 * local tables and the chat socket address, as a login does). Answers what 1 with the result
 * under "KR"; an answer that cannot be logged in is turned into an error result.
 */
public class RegisterFinalRunnable implements Runnable {

	private UserDo register;
	private Handler handler;

	public RegisterFinalRunnable(UserDo register, Handler handler) {
		this.register = register;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().register(register);
		// Server errors skip the local login and are passed on unchanged.
		if (!rst.isError()) {
			UserWrap wrap = rst.getResut() == null ? null : JsonUtil.Json2T(rst.getResut().toString(), UserWrap.class);
			// A null result, a null from Json2T or a false from saveLogin each replace the result
			// with a local error, so a receiver never sees success without a saved login.
			if (wrap == null || !LoginHandler.saveLogin(F.APPLICATION, wrap))
				rst = new AusResultDo(true, null, "响应异常,请重试");
		}
		Message msg = handler.obtainMessage(1);
		Bundle data = new Bundle();
		data.putSerializable("KR", rst);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
