/*
 * Dismisses ChatActivity's loading dialog, then dispatches on the message code. FAIL calls
 * goBuyLink, while TYPE_MSG, TYPE_PHOTO and TYPE_VOICE call goSendText, goSendPhoto and
 * goSendVoice.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privolix.qiuai.activity.ChatActivity;

public class SendMsgHandler extends Handler {
    private ChatActivity activity;
    /**
     * These type codes double as message what values. A sender must post one of them or FAIL; any
     * other value only dismisses the dialog.
     */
    public static final int TYPE_MSG = 1;
    public static final int TYPE_PHOTO = 2;
    public static final int TYPE_VOICE = 3;
    public static final int FAIL=-1;
    public SendMsgHandler(Looper looper, ChatActivity activity) {
        super(looper);

        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
    	
        super.handleMessage(msg);
        activity.dismissLoadingDialog();
        switch (msg.what) {
        case FAIL:// 失败
	    	activity.goBuyLink();
	         break;  
			
            case TYPE_MSG:
                activity.goSendText();
                break;
            case TYPE_PHOTO:
                activity.goSendPhoto();
                break;
            case TYPE_VOICE:
                activity.goSendVoice();

                break;
           
        }

    }
   
}
