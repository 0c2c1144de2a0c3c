/*
 * Reports the outcome of a submission on ReportActivity. What -1 toasts a failure and keeps the
 * screen open, what 1 toasts success and closes it, and any other code does nothing.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.privolix.qiuai.activity.ReportActivity;

public class ReportHandler extends Handler {
	private ReportActivity activity;
	

    public ReportHandler(ReportActivity activity) {
        // The no-argument Handler constructor binds to the looper of the thread that creates the
        // handler.
        super();
       this.activity=activity;
    }

	@Override
	public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.d("ReportHandler", "currentThread:" + Thread.currentThread().getName());
        switch (msg.what){
            case -1:
            	Toast.makeText(activity, "信息提交失败，请重试", Toast.LENGTH_SHORT).show();
                break;
            case 1:    
            	Toast.makeText(activity, "信息提交成功", Toast.LENGTH_SHORT).show();
            	activity.finish();
                break;
        }
    }
}
