/*
 * Reads the id card picture, uploads it with the name and number through UserService.postIdcard,
 * and reports only a result code to the Handler. No result data travels with the message, so the
 * receiver never gets the server's error text.
 */
package com.privolix.qiuai.runnable;

import android.os.Handler;
import android.util.Log;

import com.privolix.qiuai.handler.PostIdcardHandler;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;

import java.io.IOException;

/**
 * Submits the id card: real name, number and the picture file at photoPath. Answers
 * PostIdcardHandler.OK or FAIL.
 */
public class PostIdcardRunnable implements Runnable {

	private String name;
	private String number;
	private String photoPath;
	private Handler handler;

	public PostIdcardRunnable(String name, String number, String photoPath, Handler handler) {
		this.name = name;
		this.number = number;
		this.photoPath = photoPath;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			AusResultDo rst = UserService.getInstance().postIdcard(name, number, AmUserInfoRunnable.readBase64(photoPath));
			// The outcome and the error message are logged here because the message sent below
			// carries neither.
			Log.d("PostIdcardRunnable", "isError:" + rst.isError() + " " + rst.getErrorMessage());
			handler.sendEmptyMessage(rst.isError() ? PostIdcardHandler.FAIL : PostIdcardHandler.OK);
		} catch (IOException e) {
			Log.e("PostIdcardRunnable", "cannot read picture: " + e);
			// A picture that cannot be read is reported as FAIL without contacting the server.
			handler.sendEmptyMessage(PostIdcardHandler.FAIL);
		}
	}
}
