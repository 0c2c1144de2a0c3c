/*
 * Reports the outcome of phone verification to MobileVerifyActivity. SUCCESS toasts and calls
 * success(). FAIL toasts the error text carried under "key_result" in the message bundle, or a
 * default text when that text is missing or blank.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privolix.qiuai.activity.MobileVerifyActivity;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.StringUtil;

/**
 * Result of the phone verification, built on the UI thread (no Looper argument). SUCCESS stores
 * the verified number through the activity's success(), which closes it. FAIL toasts the
 * server's message from "key_result", or a fallback when it is blank.
 */
public class MobileVerifyHandler extends Handler {

	public static final int SUCCESS = 1;
	public static final int FAIL = 2;

	private MobileVerifyActivity activity;

	public MobileVerifyHandler(MobileVerifyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case SUCCESS:
				// The toast is shown before success(), which closes the activity, and it uses the
				// activity as its context.
				Toast.makeText(activity, "手机验证成功", Toast.LENGTH_SHORT).show();
				activity.success();
				break;
			case FAIL:
				AusResultDo aprd = (AusResultDo) msg.getData().getSerializable("key_result");
				String s = "验证失败，请重试";
				// aprd is checked for null, so a FAIL sent without a bundle entry still shows the
				// default text.
				if (aprd != null && StringUtil.isNotBlank(aprd.getErrorMessage())) {
					s = aprd.getErrorMessage();
				}
				Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
