/*
 * Registers an account and installs it as the logged-in user before telling the handler. run only
 * makes the request. answerAccount turns any registration answer into the login plus a what 1 or
 * what 2 message. logIn is the store step that AutoLoginRunnable shares. All writes use
 * F.APPLICATION as the context, so they need no activity and can run on the worker thread.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.privolix.qiuai.F;
import com.privolix.qiuai.dao.UserDao;
import com.privolix.qiuai.dao.UserPhotoDao;
import com.privolix.qiuai.dao.UserWantDao;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.dao.domain.UserWantDo;
import com.privolix.qiuai.dao.domain.UserWrap;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;
import com.privolix.qiuai.util.JsonUtil;

/**
 * Fast registration: the server creates the account and logs it in, the account becomes F.user
 * and is stored locally, so MainActivity can start from the success dialog. Answers what 1 with
 * the reply (AccountDo JSON: uid, password, ip, port) under "accountInfo", or what 2 when the
 * server refused or could not be reached.
 */
public class FastRegisterRunnable implements Runnable {

	private Handler handler;
	private UserDo register;

	public FastRegisterRunnable(Handler handler, UserDo register) {
		this.handler = handler;
		this.register = register;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().register(register);
		// Kept separate so other registration runnables in this package can pass their own answer.
		answerAccount(rst, handler);
	}

	/**
	 * Shared by the registrations: logs the new account in and answers what 1 with rst under
	 * "accountInfo"; an error answers what 2.
	 */
	static void answerAccount(AusResultDo rst, Handler handler) {
		if (rst.isError() || rst.getResut() == null) {
			// Failure sends only the empty what 2, so the server's error text appears in the log
			// and not on screen.
			Log.d("RegisterRunnable", "register failed: " + rst.getErrorMessage());
			handler.sendEmptyMessage(2);
			return;
		}
		// null previous: a new account carries nothing over from an earlier user. A result that
		// cannot be parsed is skipped inside logIn, yet what 1 is still sent.
		logIn(JsonUtil.Json2T(rst.getResut().toString(), UserWrap.class), null);
		Message msg = handler.obtainMessage(1);
		Bundle data = new Bundle();
		// The whole answer is passed on, and the handler parses it again.
		data.putSerializable("accountInfo", rst);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Makes the account of a login or registration reply the logged-in user, as JFLoginHandler
	 * does: F.user with its skey, the local user, want and photo rows, and the chat socket address.
	 * Fields only this device knows (the pending face file, the chat sync time) are carried over
	 * from previous, the user it replaces, when given. Does nothing without a user and skey.
	 */
	static void logIn(UserWrap wrap, UserDo previous) {
		// Unlike LoginHandler.saveLogin, no sync record is required and a blank skey is not
		// checked; only null is rejected.
		if (wrap == null || wrap.getUser() == null || wrap.getSkey() == null)
			return;
		UserDo user = wrap.getUser();
		user.setSkey(wrap.getSkey());
		user.setIsMe(true);
		// Copied before F.user is replaced, since previous may itself be the current F.user.
		if (previous != null) {
			user.setFaceLocal(previous.getFaceLocal());
			user.setMessageSync(previous.getMessageSync());
		}
		// Without a sync record the three sync fields keep whatever the parsed user held.
		if (wrap.getUserSync() != null) {
			user.setUserSync(wrap.getUserSync().getUserSync());
			user.setWantSync(wrap.getUserSync().getUserWantSync());
			user.setPhotoSync(wrap.getUserSync().getPhotoSync());
		}
		F.user = user;
		new UserDao(F.APPLICATION).addUser(user);
		UserWantDo want = wrap.getUserWant();
		// As in saveLogin, an empty want keyed by the uid is stored when the answer has none.
		if (want == null) {
			want = new UserWantDo();
			want.setUid(user.getUid());
		}
		new UserWantDao(F.APPLICATION).addUserWant(want);
		// A null or empty photo list leaves the photo table untouched.
		if (wrap.getPhotos() != null && wrap.getPhotos().size() > 0)
			new UserPhotoDao(F.APPLICATION).addUserPhotos(wrap.getPhotos());
		// Taken as given, so an answer without ip or port stores null or the default in these
		// fields.
		F.SOCKET_IP = wrap.getIp();
		F.SOCKET_PORT = wrap.getPort();
	}
}
