/*
 * Reports a profile-submission result on the given looper. The loading dialog closes first; then
 * what 1 toasts success and -1 toasts a retry hint.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.activity.PersonalEditActivity;

public class PersonalEditHandler extends Handler {
	private BaseActivity mActivity;

	public PersonalEditHandler(Looper loop, BaseActivity activity) {
		super(loop);
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.d("PersonalEditHandler",
				"currentThread:" + Thread.currentThread().getName());
		// The dialog is closed before the switch, so unknown what values also clear the spinner.
		mActivity.dismissLoadingDialog();
		switch (msg.what) {

			case 1:
				Log.d("personalEditHandler", "个人信息更新成功");
				Toast.makeText(mActivity, "信息提交成功", Toast.LENGTH_SHORT).show();
				// Only a PersonalEditActivity is finished on success. Other BaseActivity callers
				// stay open after the toast.
				if (mActivity instanceof PersonalEditActivity) {
					mActivity.finish();
				}
				break;

			case -1:
				Toast.makeText(mActivity, "信息提交失败，请重试", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
		}
	}
}
