/*
 * Takes a chat from the caller, encodes any attached file as Base64, sends both through
 * ChatService and, on success, stores the chat the server returns in the local chat table before
 * telling the Handler. The file is read through the ContentResolver, and photos are first
 * downscaled by scale. Any read failure ends the run before the network request is made. The
 * stored ChatDo, with its local row id set, travels in the message obj.
 */
package com.privolix.qiuai.runnable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.privolix.qiuai.F;
import com.privolix.qiuai.dao.ChatDao;
import com.privolix.qiuai.dao.domain.ChatDo;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.ChatService;
import com.privolix.qiuai.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sends one chat of the logged-in user to tuid and stores it in the local chat table. content is
 * {"chatType":N,...}; for a photo (2) or voice (3) file is the picture or recording, sent with it
 * (a photo scaled to at most MAX_SIDE px as JPEG). Answers SENT with the stored ChatDo in obj, or
 * FAIL with the error text in obj.
 */
public class SendChatRunnable implements Runnable {

	/**
	 * These are the what values callers switch on: obj is a ChatDo for SENT and a String for FAIL.
	 */
	public static final int SENT = 1;
	public static final int FAIL = -1;

	private static final int TYPE_PHOTO = 2;
	private static final int MAX_SIDE = 1024;

	private Context context;
	private Integer tuid;
	private JSONObject content;
	private Uri file;
	private Handler handler;

	public SendChatRunnable(Context context, Integer tuid, JSONObject content, Uri file, Handler handler) {
		// The application context is kept, so this runnable holds no Activity even if it outlives
		// the screen that started it.
		this.context = context.getApplicationContext();
		this.tuid = tuid;
		this.content = content;
		this.file = file;
		this.handler = handler;
	}

	@Override
	public void run() {
		String fileData = null;
		if (file != null) {
			try {
				byte[] bytes = read(file);
				// Only photos are rescaled; voice and other files are sent byte for byte.
				if (content.getIntValue("chatType") == TYPE_PHOTO) {
					bytes = scale(bytes);
				}
				// NO_WRAP keeps the Base64 text on one line, with no line breaks.
				fileData = Base64.encodeToString(bytes, Base64.NO_WRAP);
			} catch (IOException e) {
				Log.e("SendChatRunnable", "cannot read " + file + ": " + e);
				handler.obtainMessage(FAIL, "文件读取失败").sendToTarget();
				return;
			}
		}
		AusResultDo rst = ChatService.getInstance().send(tuid, content, fileData);
		JSONObject sent = rst.isError() || rst.getResut() == null ? null
				: JsonUtil.json2JsonObject(rst.getResut().toString());
		if (sent == null) {
			// A failed result without an error message still gets a fixed text, so obj is never
			// null on FAIL.
			String reason = rst.getErrorMessage() == null ? "发送失败" : rst.getErrorMessage();
			handler.obtainMessage(FAIL, reason).sendToTarget();
			return;
		}
		ChatDo chat = new ChatDo();
		chat.setMid(sent.getInteger("mid"));
		// The sender is the logged-in user, so F.user must be set when this runs.
		chat.setFuid(F.user.getUid());
		chat.setTuid(tuid);
		chat.setContent(sent.getString("content"));
		chat.setCtime(sent.getLong("ctime"));
		// A chat the user sent is stored as already read.
		chat.setRead(true);
		chat.setState(sent.getBooleanValue("state"));
		// addChat's return value becomes the local _id, which the receiver gets in the same
		// object.
		chat.set_id(new ChatDao(context).addChat(chat));
		handler.obtainMessage(SENT, chat).sendToTarget();
	}

	private byte[] read(Uri uri) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("no stream");
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** The picture as JPEG with its longer side at most MAX_SIDE; unreadable bytes stay as they are. */
	private static byte[] scale(byte[] bytes) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// Only the size is decoded here, without pixels, so the sample factor can be chosen
		// cheaply.
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
		int sample = 1;
		// sample doubles until the longer side divided by it is at most MAX_SIDE. For 3000x2000
		// the loop tries 3000/1 = 3000, 3000/2 = 1500 and 3000/4 = 750, so sample is 4 and the
		// bitmap comes out about 750x500. If the bounds could not be read they are -1, and sample
		// stays 1.
		while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		if (bitmap == null) {
			return bytes;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes at JPEG quality 80, then recycles the bitmap at once because only the compressed
		// bytes are returned.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		bitmap.recycle();
		return out.toByteArray();
	}
}
