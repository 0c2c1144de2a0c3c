/*
 * Forwards a face-update result on the given looper to PerfectFaceActivity. A what of 1 calls
 * updateFaceSuccess, -1 calls updateFaceFail, and other codes are dropped.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.privolix.qiuai.activity.PerfectFaceActivity;

public class PerfectfaceHandler  extends Handler{

    public PerfectfaceHandler(Looper loop,PerfectFaceActivity acFaceActivity) {
        super(loop);
        this.acFaceActivity = acFaceActivity;
    }
    /**
     * Declared after the constructor but assigned in it. Every callback goes to this one activity.
     */
    private PerfectFaceActivity acFaceActivity;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.d("MeUploadFaceHandler", "currentThread:" + Thread.currentThread().getName());
        switch (msg.what) {
            case 1:
                acFaceActivity.updateFaceSuccess();
                break;

            case -1:
                acFaceActivity.updateFaceFail();
                break;

            default:
                break;
        }
    }
}
