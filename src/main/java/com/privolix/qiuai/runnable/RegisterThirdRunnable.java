/*
 * Sends the open ids and the registration data to UserService.registerThird and leaves the reply
 * entirely to FastRegisterRunnable.answerAccount. Both registration paths therefore answer the
 * Handler in the same form.
 */
package com.privolix.qiuai.runnable;

import android.os.Handler;

import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;

/**
 * Registers an account for a QQ or WeChat open id ("" for the other platform) and logs it in.
 * Answers like FastRegisterRunnable: what 1 with the AccountDo reply under "accountInfo", what 2
 * on failure.
 */
public class RegisterThirdRunnable implements Runnable {

	private String qq;
	private String webchat;
	private Handler handler;
	private UserDo register;

	public RegisterThirdRunnable(String qq, String webchat, Handler handler, UserDo register) {
		this.qq = qq;
		this.webchat = webchat;
		this.handler = handler;
		this.register = register;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().registerThird(qq, webchat, register);
		// Any change to the answer format belongs in answerAccount, which this class shares.
		FastRegisterRunnable.answerAccount(rst, handler);
	}
}
