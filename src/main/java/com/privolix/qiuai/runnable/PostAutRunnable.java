/*
 * Reads the picture through AmUserInfoRunnable.readBase64, sends it with the type to
 * UserService.postAut, and reports one message to the Handler. A file that cannot be read never
 * reaches the server; it becomes a local error result, so the receiver handles it like a failed
 * upload.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;

import java.io.IOException;

/**
 * Submits the picture file at photoPath proving type ("car", "edu" or "house"). Answers what 0
 * (uploaded) or -1, with the result under "key_result".
 */
public class PostAutRunnable implements Runnable {

	private String type;
	private String photoPath;
	private Handler handler;

	public PostAutRunnable(String type, String photoPath, Handler handler) {
		this.type = type;
		this.photoPath = photoPath;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst;
		try {
			rst = UserService.getInstance().postAut(type, AmUserInfoRunnable.readBase64(photoPath));
		} catch (IOException e) {
			Log.e("PostAutRunnable", "cannot read picture: " + e);
			// This local result is an error, so it takes the -1 branch below just as a server
			// failure would.
			rst = new AusResultDo(true, null, "找不到图片，请重试");
		}
		Message msg = handler.obtainMessage(rst.isError() ? -1 : 0);
		Bundle data = new Bundle();
		data.putSerializable("key_result", rst);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
