/*
 * Submits a recharge-card payment for price pid and passes the result to the payment handler. The
 * card number and password go to SnsService.cardPay unchanged. Any non-error answer is handed on
 * as plain text.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.handler.PayHandler;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.SnsService;

/**
 * Pays the price pid with a recharge card. Answers PayHandler.NONBANK_OK with the server's note
 * under PayHandler.KEY_ALIPAY_RST once the card is submitted, or PayHandler.FAIL.
 */
public class CardPayRunnable implements Runnable {

	private Integer pid;
	private String cardNo;
	private String cardPwd;
	private Handler handler;

	public CardPayRunnable(Integer pid, String cardNo, String cardPwd, Handler handler) {
		this.pid = pid;
		this.cardNo = cardNo;
		this.cardPwd = cardPwd;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = SnsService.getInstance().cardPay(pid, cardNo, cardPwd);
		// An error or a missing result sends PayHandler.FAIL with no bundle.
		if (rst.isError() || rst.getResut() == null) {
			handler.sendEmptyMessage(PayHandler.FAIL);
			return;
		}
		Message msg = handler.obtainMessage(PayHandler.NONBANK_OK);
		Bundle data = new Bundle();
		// The card result travels under the same bundle key as an Alipay result, so PayHandler
		// reads both from one place.
		data.putString(PayHandler.KEY_ALIPAY_RST, rst.getResut().toString());
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
