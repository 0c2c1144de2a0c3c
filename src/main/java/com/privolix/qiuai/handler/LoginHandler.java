/*
 * Turns the password-login answer into either an alert or a logged-in session, and stores an
 * accepted login. handleMessage runs on the looper it is given and closes the loading dialog
 * first. It then parses the answer into a UserWrap and hands it to saveLogin. Only when saveLogin
 * returns true does it close the landing and the login screen and open MainActivity. saveLogin is
 * static so that LoginThirdHandler can reuse it; it writes F.user, the user, want and photo
 * tables, and the socket address in that order.
 */
package com.privolix.qiuai.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privolix.qiuai.F;
import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.activity.LoginActivity;
import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.activity.TgLoginActivity;
import com.privolix.qiuai.dao.UserDao;
import com.privolix.qiuai.dao.UserPhotoDao;
import com.privolix.qiuai.dao.UserWantDao;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.dao.domain.UserPhotoDo;
import com.privolix.qiuai.dao.domain.UserWantDo;
import com.privolix.qiuai.dao.domain.UserWrap;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.DialogUtil;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.StringUtil;

import java.util.List;

/**
 * Login result of LoginActivity (what 1, AusResultDo under "loginResult"), handled as
 * JFLoginHandler handles the landing's: an error is a wrong account or password; an accepted
 * login is stored and MainActivity opens.
 */
public class LoginHandler extends Handler {

	private LoginActivity activity;

	public LoginHandler(Looper looper, LoginActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only what 1 is handled; any other message returns before the dialog is touched.
		if (msg.what != 1)
			return;
		// Dismissed before any branch, so each outcome below appears with no spinner left over it.
		activity.dismissLoadingDialog();
		AusResultDo aprd = (AusResultDo) msg.getData().getSerializable("loginResult");
		if (aprd.isError()) {
			DialogUtil.newAlertDialog(activity, "账号或密码错误");
			return;
		}
		// A null result, or JSON that Json2T cannot map, gives null here, and the next check
		// treats it like an answer that saveLogin refuses.
		UserWrap result = aprd.getResut() == null ? null : JsonUtil.Json2T(aprd.getResut().toString(), UserWrap.class);
		// The short-circuit means saveLogin never sees a null result; a false return means nothing
		// was written.
		if (result == null || !saveLogin(activity, result)) {
			DialogUtil.newAlertDialog(activity, "有新版本了,请升级软件");
			return;
		}
		// The landing behind this screen is closed too, so back from MainActivity leaves the app.
		TgLoginActivity landing = BaseActivity.getActivity(TgLoginActivity.class);
		if (landing != null)
			landing.finish();
		// Starting MainActivity only when none is open keeps a second copy out of the back stack.
		if (BaseActivity.getActivity(MainActivity.class) == null)
			activity.startActivity(new Intent(activity, MainActivity.class));
		// Finished on every accepted path, after the landing, so neither login screen stays behind
		// MainActivity.
		activity.finish();
	}

	/**
	 * Takes a login answer as JFLoginHandler does: accepted only with a user, a sync record and a
	 * non-blank skey; then F.user, the local user, want (an empty one keyed by the uid when
	 * missing) and photos, and the chat socket address are set. False when not accepted.
	 */
	public static boolean saveLogin(Context context, UserWrap result) {
		UserDo user = result.getUser();
		// All checks come before the first write, so a refused answer leaves F.user and the local
		// tables unchanged.
		if (user == null || result.getUserSync() == null || StringUtil.isBlank(result.getSkey()))
			return false;
		user.setSkey(result.getSkey());
		user.setIsMe(true);
		user.setUserSync(result.getUserSync().getUserSync());
		user.setWantSync(result.getUserSync().getUserWantSync());
		user.setPhotoSync(result.getUserSync().getPhotoSync());
		// Assigned before the DAO writes, so it holds the new user even if one of the writes below
		// throws.
		F.user = user;
		new UserDao(context).addUser(user);
		UserWantDo userWant = result.getUserWant();
		// A want row is always written for the uid; a missing one becomes an empty object with
		// only the uid set.
		if (userWant == null) {
			userWant = new UserWantDo();
			userWant.setUid(user.getUid());
		}
		new UserWantDao(context).addUserWant(userWant);
		List<UserPhotoDo> photos = result.getPhotos();
		// A null or empty photo list calls no DAO, so the photo table is not touched.
		if (photos != null && photos.size() > 0)
			new UserPhotoDao(context).addUserPhotos(photos);
		// Copied from the answer as they are, null included.
		F.SOCKET_IP = result.getIp();
		F.SOCKET_PORT = result.getPort();
		return true;
	}
}
