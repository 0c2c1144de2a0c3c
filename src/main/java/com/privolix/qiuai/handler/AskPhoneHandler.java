/*
 * Turns the result codes of a phone-number exchange request into toasts on the given activity. On
 * SUCCESS an ExchangePhoneActivity is also asked to reload through refreshagain. Codes other than
 * the three constants are ignored.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.activity.ExchangePhoneActivity;

public class AskPhoneHandler extends Handler{

	//成功
	public static final int SUCCESS = 1;
	//失败
	public static final int FAIL = 2;
	
	//已换过手机号
	public static final int AGAIN = 3;
	
	private BaseActivity activity;
	
	/**
	 * No Looper is passed, so messages run on the thread that constructs the handler.
	 */
	public AskPhoneHandler(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case SUCCESS:
			Toast.makeText(activity, "互换号码申请成功", Toast.LENGTH_SHORT).show();
			// Only ExchangePhoneActivity has refreshagain, so any other host gets just the toast.
			if(activity instanceof ExchangePhoneActivity){
				((ExchangePhoneActivity)activity).refreshagain();
			}
			break;
		case FAIL:
			Toast.makeText(activity, "互换号码申请失败", Toast.LENGTH_SHORT).show();
			break;
		case AGAIN:
			Toast.makeText(activity, "你们已互换手机号", Toast.LENGTH_SHORT).show();
			break;
		}
		
	}
	

}
