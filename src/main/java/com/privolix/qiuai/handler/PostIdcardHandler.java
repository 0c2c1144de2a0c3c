/*
 * Reports a submission result to PostIdcardActivity on the given looper. The loading dialog closes
 * first; then OK toasts success and finishes the activity, and FAIL toasts a retry hint.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.privolix.qiuai.activity.PostIdcardActivity;

public class PostIdcardHandler  extends Handler {

	private PostIdcardActivity activity;
	public static final int OK=1;
	public static final int FAIL=-1;

	public PostIdcardHandler(Looper loop, PostIdcardActivity activity) {
		super(loop);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.d("PersonalEditHandler",
				"currentThread:" + Thread.currentThread().getName());
		activity.dismissLoadingDialog();
		switch (msg.what) {

		case OK:
			Log.d("PersonalPhotoHandler", "照片上传成功");
			Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
			// The activity is finished only on OK, so after FAIL the form stays open for another
			// submit.
			activity.finish();
			break;

		case FAIL:
			Toast.makeText(activity, "提交失败，请重试", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}


}
