/*
 * Changes the password through UserService and reports the outcome as an empty handler message.
 */
package com.privolix.qiuai.runnable;

import android.os.Handler;

import com.privolix.qiuai.handler.ChangePassHandler;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;

/**
 * Replaces the logged-in user's password on the server. Answers ChangePassHandler.SUCCESS, or
 * FAIL when the old password is wrong or the request failed.
 */
public class ChangePassRunnable implements Runnable {

	private String oldPass;
	private String newPass;
	private Handler handler;

	public ChangePassRunnable(String oldPass, String newPass, Handler handler) {
		this.oldPass = oldPass;
		this.newPass = newPass;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().changePassword(oldPass, newPass);
		// Only isError decides, so a non-error answer with no result still reports SUCCESS; the
		// server's message is not passed on.
		handler.sendEmptyMessage(rst.isError() ? ChangePassHandler.FAIL : ChangePassHandler.SUCCESS);
	}
}
