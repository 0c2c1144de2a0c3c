/*
 * Worker-thread task that sends a greeting through SnsService.sayHello to the target's uid.
 * Nothing is posted back; a failure only writes an error log with the uid and the server's
 * message.
 */
package com.privolix.qiuai.advert.runnable;

import android.util.Log;

import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.SnsService;

/**
 * Sends a greeting to a user and does not wait for anyone to look at the outcome; the server
 * records it and delivers it as a chat of chatType 4.
 */
public class SayHelloRunnable implements Runnable {

	private UserDo target;
	private String text;

	public SayHelloRunnable(UserDo target, String text) {
		this.target = target;
		this.text = text;
	}

	@Override
	public void run() {
		AusResultDo rst = SnsService.getInstance().sayHello(target.getUid(), text);
		if (rst.isError())
			Log.e("SayHelloRunnable", "greeting to " + target.getUid() + " failed: " + rst.getErrorMessage());
	}
}
