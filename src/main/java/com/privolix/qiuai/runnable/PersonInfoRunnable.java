/*
 * Loads one profile through UserService.personInfo on the thread that runs it. It reports the
 * result to the Handler under the same bundle key the login runnables use.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;

/**
 * Loads the profile of uid. Always answers what 1 with the result (UserWrap JSON, or the error)
 * under "loginResult", so the loading dialog closes on failure too.
 */
public class PersonInfoRunnable implements Runnable {

	private int uid;
	private Handler handler;

	public PersonInfoRunnable(int uid, Handler handler) {
		this.uid = uid;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().personInfo(uid);
		// Because what is fixed, the receiver decides success only from the bundled result's
		// isError.
		Message msg = handler.obtainMessage(1);
		Bundle data = new Bundle();
		data.putSerializable("loginResult", rst);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
