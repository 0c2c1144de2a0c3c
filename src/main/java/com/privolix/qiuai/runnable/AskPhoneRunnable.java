/*
 * Sends a phone-exchange request for tuid and reduces the answer to one of three empty messages
 * for the handler.
 */
package com.privolix.qiuai.runnable;

import android.os.Handler;

import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;

/**
 * Asks tuid to exchange phone numbers. Answers what 1 when the request was made (or completed an
 * exchange tuid had asked for), 3 when the numbers were already exchanged, 2 on failure.
 */
public class AskPhoneRunnable implements Runnable {

	private Handler handler;
	private Integer tuid;

	public AskPhoneRunnable(Handler handler, Integer tuid) {
		this.handler = handler;
		this.tuid = tuid;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().askPhone(tuid);
		// An error or a missing result both count as failure, what 2.
		if (rst.isError() || rst.getResut() == null) {
			handler.sendEmptyMessage(2);
		} else if ("3".equals(rst.getResut().toString())) {
			handler.sendEmptyMessage(3);
		} else {
			handler.sendEmptyMessage(1);
		}
	}
}
