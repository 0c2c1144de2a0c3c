/*
 * Routes results for a QiuBoActivity. SUCCESS calls the activity's success method, and FAIL toasts
 * the hours and minutes left until midnight.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privolix.qiuai.activity.QiuBoActivity;

import java.util.Calendar;

public class BombHandler extends Handler{

	//成功
	public static final int SUCCESS = 1;
	//未到时间
	public static final int FAIL = 2;
	
	private QiuBoActivity activity;
	
	public BombHandler(QiuBoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case SUCCESS:
			activity.success();
			break;
		case FAIL:
			// Calendar.getInstance uses the device's default time zone, so the countdown is to
			// local midnight.
			Calendar c = Calendar.getInstance();
			// Time left until midnight. At 14:20 this is 580 minutes, shown as 9时40分; at 14:00, 10时0分.
			int left = 24 * 60 - c.get(Calendar.HOUR_OF_DAY) * 60 - c.get(Calendar.MINUTE);
			// At exactly 00:00, left is 1440, shown as 24时0分.
			int hour = left / 60;
			int minute = left % 60;
			Toast.makeText(activity,"距离下次轰炸还剩余" + hour+"时"+minute+"分", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	

}
