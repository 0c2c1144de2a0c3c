/*
 * Delivers a password-change result to ChangePassWordActivity. SUCCESS hands off to changeSuccess,
 * and FAIL shows a toast and closes the loading dialog.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privolix.qiuai.activity.ChangePassWordActivity;

public class ChangePassHandler extends Handler{

	//成功
	public static final int SUCCESS = 1;
	//失败
	public static final int FAIL = 2;
	
	private ChangePassWordActivity activity;
	
	/**
	 * No Looper is passed, so the handler uses the constructing thread's looper.
	 */
	public ChangePassHandler(ChangePassWordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case SUCCESS:
			activity.changeSuccess();
			break;
		case FAIL:
			Toast.makeText(activity, "修改失败，请重试", Toast.LENGTH_SHORT).show();
			activity.dismissLoadingDialog();
			break;
		}
		
	}
	

}
