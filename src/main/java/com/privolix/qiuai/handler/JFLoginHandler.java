/*
 * Completes a login started from TgLoginActivity, on the main looper. Message 1 carries an
 * AusResultDo under loginResult. An error shows a wrong-account-or-password dialog; otherwise the
 * JSON body is read as UserWrap. The login is accepted only when the wrap has a user, a sync
 * record and a non-blank session key. The user then becomes F.user and is stored with their want
 * record and photos, the socket address is set, and MainActivity is started if none is running.
 * Any other body shows an upgrade dialog.
 */
package com.privolix.qiuai.handler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.privolix.qiuai.F;
import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.activity.TgLoginActivity;
import com.privolix.qiuai.dao.UserDao;
import com.privolix.qiuai.dao.UserPhotoDao;
import com.privolix.qiuai.dao.UserWantDao;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.dao.domain.UserPhotoDo;
import com.privolix.qiuai.dao.domain.UserSyncDo;
import com.privolix.qiuai.dao.domain.UserWantDo;
import com.privolix.qiuai.dao.domain.UserWrap;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.DialogUtil;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.StringUtil;

import java.util.List;

public class JFLoginHandler extends Handler {

	private TgLoginActivity activity;

	public JFLoginHandler(Looper mainLooper, TgLoginActivity activity) {
		super(mainLooper);
		this.activity = activity;

	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.d("loginHandler",
				"currentThread:" + Thread.currentThread().getName());

		switch (msg.what) {
		// 登录
		case 1:
			Bundle b = msg.getData();
			AusResultDo aprd = (AusResultDo) b.getSerializable("loginResult");
			// the result carries the session key, so only the status is logged
			Log.d("loginResult", "isError:" + aprd.isError());
			if (aprd.isError()) {
				DialogUtil
						.newAlertDialog(activity, "账号或密码错误");
			} else {
				// A result that does not parse as UserWrap holds no user and gets the upgrade
				// dialog below.
				UserWrap result = JsonUtil.Json2T(aprd.getResut().toString(), UserWrap.class);
				if (result == null)
					result = new UserWrap();
                UserDo user = result.getUser();
				// The session key comes on the wrap. Copying it onto the user keeps it with the
				// record that addUser stores below.
				if (user != null)
					user.setSkey(result.getSkey());
				UserSyncDo sync = result.getUserSync();
				if (user!=null&&sync!=null&&!StringUtil.isBlank(result.getSkey())) {
					// F.user must be set before the want record below, which takes its uid from
					// F.user when the wrap has none.
					F.user = user;
					user.setIsMe(true);
					user.setUserSync(sync.getUserSync());
					user.setWantSync(sync.getUserWantSync());
					user.setPhotoSync(sync.getPhotoSync());
					UserDao userDao = new UserDao(activity);
					userDao.addUser(user);
					UserWantDo userWant = result.getUserWant();
					// A missing want record is replaced by an empty one for this uid, so a want
					// row is still written.
					if (userWant == null) {
						userWant = new UserWantDo();
						userWant.setUid(F.user.getUid());
					}
					new UserWantDao(activity).addUserWant(userWant);
					List<UserPhotoDo> photos = result.getPhotos();
					// A null or empty photo list skips the photo DAO.
					if (photos != null && photos.size() > 0)
						new UserPhotoDao(activity).addUserPhotos(photos);
					F.SOCKET_IP= result.getIp();
					F.SOCKET_PORT= result.getPort();
			        // A new MainActivity is started only when BaseActivity.getActivity finds none.
			        // In either case the login screen is finished.
			        if(BaseActivity.getActivity(MainActivity.class)==null){
						Intent intent = new Intent(activity,
								MainActivity.class);
						activity.startActivity(intent);
						activity.finish();
			        }
						activity.finish();
						
				} else {
					// Here the user still receives the key and sync stamps, but it is neither
					// stored nor made F.user.
					if (user != null && sync != null) {
						user.setSkey(result.getSkey());
						user.setUserSync(sync.getUserSync());
						user.setWantSync(sync.getUserWantSync());
						user.setPhotoSync(sync.getPhotoSync());
						user.setIsMe(true);
					}
					DialogUtil.newAlertDialog(activity, "有新版本了,请升级软件");
				}
			}

			break;
		}

	}

}
