/*
 * Passes the outcome of the me tab's face upload to Tab5Fragment on the looper given to it. what 1
 * calls updateFaceSuccess and what -1 calls updateFaceFail.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.privolix.qiuai.fragment.Tab5Fragment;

/**
 * Result of the face upload started on the me tab: 1 succeeded, -1 failed. The fragment closes
 * its loading dialog itself.
 */
public class MeUploadFaceHandler extends Handler {

	private Tab5Fragment fragment;

	public MeUploadFaceHandler(Looper looper, Tab5Fragment fragment) {
		super(looper);
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.d("MeUploadFaceHandler", "currentThread:" + Thread.currentThread().getName());
		// Any other what only logs the thread name and changes nothing.
		switch (msg.what) {
			case 1:// 上传成功
				fragment.updateFaceSuccess();
				break;
			case -1:// 上传失败
				fragment.updateFaceFail();
				break;
		}
	}
}
