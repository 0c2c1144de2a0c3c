/*
 * Asks SnsService.saysns about one sender and answers the Handler. On success the bundle also
 * carries fuid, so a receiver with several requests in flight can match each answer to its sender.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.SnsService;

/**
 * Asks how the greeting from fuid is answered automatically. Answers what 1 with the reply
 * percent under "KR" and fuid under "ST", or what 0 on an error.
 */
public class SaysnsRunnable implements Runnable {

	private Integer fuid;
	private Handler handler;

	public SaysnsRunnable(Integer fuid, Handler handler) {
		this.fuid = fuid;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = SnsService.getInstance().saysns(fuid);
		if (rst.isError()) {
			handler.sendEmptyMessage(0);
			return;
		}
		Message msg = handler.obtainMessage(1);
		Bundle data = new Bundle();
		data.putSerializable("KR", rst);
		// putInt unboxes fuid, so a null fuid throws here, after the request has already been
		// made.
		data.putInt("ST", fuid);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
