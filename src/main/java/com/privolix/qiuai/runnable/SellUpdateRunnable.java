/*
 * Requests the upgrade offer for one tier from SnsService and reports it to the Handler in one
 * message that always carries the result.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.SnsService;

/**
 * Loads the upgrade offer for the tier vip (a VipUtil tier bit). Answers what 0 (ok, SellUpdateDo
 * JSON) or -1 (error), the result under "key_result".
 */
public class SellUpdateRunnable implements Runnable {

	private int vip;
	private Handler handler;

	public SellUpdateRunnable(int vip, Handler handler) {
		this.vip = vip;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = SnsService.getInstance().sellUpdate(vip);
		// A successful reply with no result is also reported as -1, so a 0 always comes with an
		// offer to read.
		Message msg = handler.obtainMessage(rst.isError() || rst.getResut() == null ? -1 : 0);
		Bundle data = new Bundle();
		data.putSerializable("key_result", rst);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
