/*
 * Wraps the chat endpoints. canSend and send return the server's answer to the caller, while
 * sayHello2 posts through ThreadUtil.execute and drops the result after logging a failure. All
 * callers share the one instance from getInstance and the session that BaseService adds.
 */
package com.privolix.qiuai.service;

import android.util.Log;

import com.privolix.qiuai.util.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests that send chat messages.
 */
public class ChatService extends BaseService {

	private static ChatService instance;

	/**
	 * Created on first use; synchronized so two threads cannot create two instances.
	 */
	public static synchronized ChatService getInstance() {
		if (instance == null)
			instance = new ChatService();
		return instance;
	}

	/**
	 * Sends one line of text to fuid as a chat. Callers are on the main thread, so the request
	 * runs in the background and its outcome is only logged.
	 */
	public void sayHello2(final int fuid, final String reply) {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("tuid", fuid);
				params.put("msg", reply);
				// A failure here never reaches the caller, which returned as soon as the task was
				// handed over.
				AusResultDo rst = post("/chat/sayHello2", params);
				if (rst.isError())
					Log.e("ChatService", "sayHello2 to " + fuid + " failed: " + rst.getErrorMessage());
			}
		});
	}

	/** Whether the logged-in user may send chats to tuid; the result is "true" or "false". */
	public AusResultDo canSend(Integer tuid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tuid", tuid);
		return post("/chat/canSend", params);
	}

	/**
	 * Sends a chat to tuid. content is the chat content {"chatType":N,...}; a photo (2) or voice
	 * (3) goes as base64 fileData and the server adds its "url". The result is a JSON object with
	 * mid, ctime, the stored content and state (delivered at once).
	 */
	public AusResultDo send(Integer tuid, Map<String, Object> content, String fileData) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tuid", tuid);
		params.put("content", content);
		// fileData stays null when the content needs no upload, as for chats that are neither
		// photo nor voice.
		params.put("fileData", fileData);
		return post("/chat/send", params);
	}
}
