/*
 * Finishes the registration submit step. It reads an AusResultDo under "KR" and always dismisses
 * the activity's dialog first. On error it toasts a failure and leaves the user on
 * RegisterActivity. On success it toasts, opens MainActivity with the extra "reg" set to true, and
 * closes the register screen.
 */
package com.privolix.qiuai.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.activity.RegisterActivity;
import com.privolix.qiuai.service.AusResultDo;

public class RegisterFinalHandler extends Handler {
	private RegisterActivity activity;
	
	public RegisterFinalHandler(Looper looper, RegisterActivity activity) {
		super(looper);
		this.activity = activity;
	}

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.d("RegisterHandler", "currentThread:" + Thread.currentThread().getName());
        AusResultDo result = (AusResultDo) msg.getData().getSerializable("KR");
        activity.dismissDialog();
        if (result.isError())
            Toast.makeText(activity, "信息提交失败，请重试", Toast.LENGTH_SHORT).show();
        else {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("reg", true);
            Toast.makeText(activity, "信息提交成功", Toast.LENGTH_SHORT).show();
            activity.startActivity(intent);
            // finish runs after startActivity, so the register screen is closed once MainActivity
            // has been launched.
            activity.finish();
        }
    }
}
