/*
 * Forwards a face-upload result to PersonalEditActivity on the given looper. A what of 1 calls
 * updateFaceSuccess, -1 calls updateFaceFail, and other codes are dropped. No loading dialog is
 * dismissed here.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.privolix.qiuai.activity.PersonalEditActivity;

public class PersonalUploadFaceHandler extends Handler {

	private PersonalEditActivity activity;

	public PersonalUploadFaceHandler(Looper loop, PersonalEditActivity activity) {
		super(loop);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.d("MeUploadFaceHandler",
				"currentThread:" + Thread.currentThread().getName());
		switch (msg.what) {
		case 1:
			activity.updateFaceSuccess();
			break;

		case -1:
			activity.updateFaceFail();
			break;

		default:
			break;
		}
	}
}
