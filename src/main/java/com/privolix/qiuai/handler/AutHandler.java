/*
 * Reports the outcome of an upload to PostAutActivity. On code 0 it closes the loading dialog,
 * shows a success toast and closes the screen.
 */
package com.privolix.qiuai.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.privolix.qiuai.activity.PostAutActivity;
import com.privolix.qiuai.service.AusResultDo;

public class AutHandler extends Handler{

	private PostAutActivity activity;
	

	public AutHandler(Looper mMainLooper, PostAutActivity activity) {
		// The handler runs on the looper passed in. When that is the main looper, the dialog and
		// toast calls run on the UI thread as they must.
		super(mMainLooper);
		this.activity=activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle b = msg.getData();
		AusResultDo aprd = (AusResultDo)b.getSerializable("key_result");
		switch (msg.what) {
		case 0:
			// The dialog is dismissed before closeActivity, so it does not outlive the screen.
			activity.dismissLoadingDialog();
			Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
			activity.closeActivity();
			break;
		// On -1 the dialog is dismissed and the screen stays open for a retry.
		case -1:
			activity.dismissLoadingDialog();
			Toast.makeText(activity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
			break;
		}
		
	}
	

}
