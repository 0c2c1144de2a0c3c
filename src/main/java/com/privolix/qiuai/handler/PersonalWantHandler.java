/*
 * Reports a submission result to PersonalWantActivity on the given looper. The loading dialog
 * closes for every message. Then what 1 toasts success and finishes the activity, while -1 toasts
 * a retry hint and leaves it open.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.privolix.qiuai.activity.PersonalWantActivity;

public class PersonalWantHandler extends Handler {

	private PersonalWantActivity activity;

	public PersonalWantHandler(Looper loop, PersonalWantActivity activity) {
		super(loop);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.d("PersonalWantHandler",
				"currentThread:" + Thread.currentThread().getName());
		activity.dismissLoadingDialog();
		switch (msg.what) {

		case 1:
			Toast.makeText(activity, "信息提交成功", Toast.LENGTH_SHORT).show();
			activity.finish();
			break;

		case -1:
			Toast.makeText(activity, "信息提交失败，请重试", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
