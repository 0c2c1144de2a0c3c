/*
 * Handles message 5 on the given looper. It takes a local avatar URI from the message data, puts
 * it with the current user's uid into a fresh UserDo, and hands that to AmUserInfoRunnable on a
 * background thread. UploadFaceHandler receives the outcome.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.privolix.qiuai.F;
import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.runnable.AmUserInfoRunnable;
import com.privolix.qiuai.util.ThreadUtil;

public class AutoLoginHandler extends Handler{

	private MainActivity activity;
	private   String finalUri;
	/**
	 * This is the bundle key under which senders of message 5 must put the avatar URI.
	 */
	public static String URL = "faceurl";

	public AutoLoginHandler(Looper mMainLooper, MainActivity activity) {
		super(mMainLooper);
		this.activity=activity;
		
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.d("autologinHandler", "currentThread:" + Thread.currentThread().getName());
		switch (msg.what) {
		//上传头像
		case 5:
			 finalUri = msg.getData().getString(URL);
			 

			
		// Only the uid and the local face path are set on this UserDo.
		UserDo user = new UserDo();
		user.setUid(F.user.getUid());
		user.setFaceLocal(finalUri);
			// Looper.myLooper() here is this handler's own looper, since handleMessage runs on it,
			// so UploadFaceHandler replies on the same thread.
			ThreadUtil.execute(new AmUserInfoRunnable(
					user,
					null,
					null,
					new UploadFaceHandler(Looper.myLooper(),activity)
					));
			break;
	}

	}

	
	
	
	
}
