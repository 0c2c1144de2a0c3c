/*
 * Reports a password-recovery request to FindMyPassActivity. SUCCESS toasts that the credentials
 * were sent to the phone and calls success, and FAIL toasts that the number is not bound.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privolix.qiuai.activity.FindMyPassActivity;

public class FindMyPassHandler extends Handler{

	//成功
	public static final int SUCCESS = 1;
	//失败
	public static final int FAIL = 2;
	
	private FindMyPassActivity activity;
	
	/**
	 * The handler binds to the constructing thread's looper.
	 */
	public FindMyPassHandler(FindMyPassActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case SUCCESS:
			Toast.makeText(activity, "已发送账号跟密码到该手机号，请耐心等待", Toast.LENGTH_SHORT).show();
			activity.success();
			break;
		case FAIL:
			Toast.makeText(activity, "该手机号未绑定，请更换手机号重试", Toast.LENGTH_SHORT).show();
			break;
		}
		
	}
	

}
