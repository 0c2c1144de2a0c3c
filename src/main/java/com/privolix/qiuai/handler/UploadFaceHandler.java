/*
 * Reacts to a face upload result on MainActivity. Every message logs the current thread name, what
 * 1 then calls RefreshFace, and any other code stops after the log.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.privolix.qiuai.activity.MainActivity;

public class UploadFaceHandler extends Handler {
    private MainActivity activity;
 

    public UploadFaceHandler(Looper looper, MainActivity activity) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.d("MeUploadFaceHandler", "currentThread:" + Thread.currentThread().getName());
        switch (msg.what) {
            case 1:// 提交成功
            	activity.RefreshFace();           
                break;


           

        }

    }
}
