/*
 * Chains a phone-number submission into the next request. On OK it starts AskPhoneRunnable for the
 * stored tuid with a new AskPhoneHandler, and on FAIL it toasts. The no-argument Handler
 * constructor binds it to the creating thread's looper, so it must be built on a thread that has
 * one.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.runnable.AskPhoneRunnable;
import com.privolix.qiuai.util.ThreadUtil;

public class PhoneDialogHandler  extends Handler {

	private BaseActivity activity;
	private Integer tuid;
	public static final int OK=1;
	public static final int FAIL=-1;

	public PhoneDialogHandler(BaseActivity activity ,Integer tuid) {
		this.activity = activity;
		this.tuid=tuid;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what){
		case OK:
			ThreadUtil.execute(new AskPhoneRunnable(new AskPhoneHandler(
					activity), tuid));
			break;

		case FAIL:
			Toast.makeText(activity, "手机号码提交失败", Toast.LENGTH_SHORT).show();

		}


	}

		
}
