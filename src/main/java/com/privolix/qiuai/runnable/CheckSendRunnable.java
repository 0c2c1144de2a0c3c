/*
 * Asks the server whether a chat to tuid is allowed before it is sent. The chat type given to the
 * constructor is sent back as the message what when the send is allowed.
 */
package com.privolix.qiuai.runnable;

import android.os.Handler;

import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.ChatService;
import com.privolix.qiuai.handler.SendMsgHandler;

/**
 * Asks the server whether the user may send a chat to tuid. Allowed answers the chat type
 * (SendMsgHandler TYPE_MSG, TYPE_PHOTO or TYPE_VOICE), so the handler goes on sending it; not
 * allowed or failed answers SendMsgHandler.FAIL, which leads to the purchase offer.
 */
public class CheckSendRunnable implements Runnable {

	private int type;
	private Integer tuid;
	private Handler handler;

	public CheckSendRunnable(int type, Integer tuid, Handler handler) {
		this.type = type;
		this.tuid = tuid;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = ChatService.getInstance().canSend(tuid);
		// Allowed only when the answer is not an error, has a result, and that result reads as
		// "true" to Boolean.parseBoolean (case ignored). Any other text, "1" included, means not
		// allowed.
		boolean allowed = !rst.isError() && rst.getResut() != null && Boolean.parseBoolean(rst.getResut().toString());
		// The type doubles as the message what, so type values must differ from
		// SendMsgHandler.FAIL.
		handler.sendEmptyMessage(allowed ? type : SendMsgHandler.FAIL);
	}
}
