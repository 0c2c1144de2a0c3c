/*
 * Sends a profile update and mirrors what the server accepted into local storage, on the thread
 * that runs it. The face file and album photo are read and base64-encoded before the single
 * updateInfo request, so a read failure means no request is sent. The parsed answer object then
 * feeds three independent writes: face, want and photo. Success or failure is reported as an empty
 * message to the handler.
 */
package com.privolix.qiuai.runnable;

import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.privolix.qiuai.F;
import com.privolix.qiuai.dao.UserDao;
import com.privolix.qiuai.dao.UserPhotoDao;
import com.privolix.qiuai.dao.UserWantDao;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.dao.domain.UserPhotoDo;
import com.privolix.qiuai.dao.domain.UserWantDo;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;
import com.privolix.qiuai.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Updates the logged-in user on the server: the set fields of user (e.g. xy for the location),
 * the file user.faceLocal as the new face, want as the expectations and the file photoLocal as a
 * new album photo; any of them may be null. What the server took is kept on the device: the face
 * URL on F.user and the local user row, the want and the new photo in their tables. Answers what
 * 1 on success, -1 on failure.
 */
public class AmUserInfoRunnable implements Runnable {

	private UserDo user;
	private UserWantDo want;
	private String photoLocal;
	private Handler handler;

	public AmUserInfoRunnable(UserDo user, UserWantDo want, String photoLocal, Handler handler) {
		this.user = user;
		this.want = want;
		this.photoLocal = photoLocal;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			String faceData = null;
			if (user != null && user.getFaceLocal() != null)
				faceData = readBase64(user.getFaceLocal());
			String photoData = photoLocal != null ? readBase64(photoLocal) : null;
			AusResultDo rst = UserService.getInstance().updateInfo(user, want, faceData, photoData);
			// An error, a missing result or JSON that cannot be parsed all end here as null and
			// report -1.
			JSONObject answer = rst.isError() || rst.getResut() == null ? null : JsonUtil.json2JsonObject(rst
					.getResut().toString());
			if (answer == null) {
				Log.d("AmUserInfoRunnable", "update failed: " + rst.getErrorMessage());
				handler.sendEmptyMessage(-1);
				return;
			}
			UserDo updated = answer.getObject("user", UserDo.class);
			// The face is stored only when one was sent and the answer's user is the one logged in
			// now, so a logout or account switch during the upload does not overwrite another
			// user's face.
			if (faceData != null && updated != null && F.user != null && F.user.getUid().equals(updated.getUid())) {
				F.user.setFace(updated.getFace());
				// The row carries only uid and face, so updateUser receives nothing else from this
				// answer.
				UserDo row = new UserDo();
				row.setUid(updated.getUid());
				row.setFace(updated.getFace());
				new UserDao(F.APPLICATION).updateUser(row);
			}
			UserWantDo savedWant = answer.getObject("want", UserWantDo.class);
			// A want from the server is saved only when one was sent in this update.
			if (want != null && savedWant != null)
				new UserWantDao(F.APPLICATION).addUserWant(savedWant);
			UserPhotoDo photo = answer.getObject("photo", UserPhotoDo.class);
			// Any photo in the answer is added as a one-item list, without checking whether
			// photoLocal was set.
			if (photo != null) {
				List<UserPhotoDo> photos = new ArrayList<UserPhotoDo>();
				photos.add(photo);
				new UserPhotoDao(F.APPLICATION).addUserPhotos(photos);
			}
			handler.sendEmptyMessage(1);
		} catch (IOException e) {
			Log.e("AmUserInfoRunnable", "cannot read picture: " + e);
			handler.sendEmptyMessage(-1);
		}
	}

	/** The bytes of a local file as base64 text. */
	static String readBase64(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			// Reads in 8 KB chunks until read returns -1, appending each chunk to the buffer.
			while ((n = in.read(b)) > 0)
				buf.write(b, 0, n);
			// NO_WRAP keeps the base64 text on one line, with no line breaks inside the request
			// value.
			return Base64.encodeToString(buf.toByteArray(), Base64.NO_WRAP);
		} finally {
			// Closed in finally, so the file is released even when reading fails.
			in.close();
		}
	}
}
