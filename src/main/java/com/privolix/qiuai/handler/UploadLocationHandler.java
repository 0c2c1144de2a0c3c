/*
 * Logs the outcome of a location upload for MainActivity without touching the activity. What -1
 * and what 1 each write a log line, and every message also logs the thread name under the
 * MeUploadFaceHandler tag.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.privolix.qiuai.activity.MainActivity;

public class UploadLocationHandler extends Handler {
    private MainActivity activity;

    public UploadLocationHandler(Looper looper, MainActivity activity) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.d("MeUploadFaceHandler", "currentThread:" + Thread.currentThread().getName());
        switch (msg.what) {
            case -1://提交失败
                Log.d("location:","提交失败");
                break;
            case 1:// 提交成功
                Log.d("location:","提交成功");
                break;




        }

    }


}
