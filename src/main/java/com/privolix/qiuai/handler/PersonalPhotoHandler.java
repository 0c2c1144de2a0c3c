/*
 * Reports a photo-upload result to PersonalPhotoActivity on the given looper. It closes the
 * loading dialog first for every message, then dispatches what 1 to uploadSuccess and -1 to
 * uploadFail.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.privolix.qiuai.activity.PersonalPhotoActivity;

public class PersonalPhotoHandler extends Handler {

	private PersonalPhotoActivity activity;

	public PersonalPhotoHandler(Looper loop, PersonalPhotoActivity activity) {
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

		case 1:
			activity.uploadSuccess();

			Log.d("PersonalPhotoHandler", "照片上传成功");
			break;

		case -1:
			activity.uploadFail();
			// The failure toast is skipped while the activity is finishing, but uploadFail has
			// already run.
			if (!activity.isFinishing()) {
				activity.showToast(activity, "照片上传失败");
			}
			break;
		default:
			break;
		}
	}

}
