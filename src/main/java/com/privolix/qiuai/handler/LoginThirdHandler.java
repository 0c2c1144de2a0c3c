/*
 * Takes the answer of a QQ or WeChat login on the looper given to it and decides between three
 * outcomes. An error or empty result shows an alert. A parsed user with a sync record and skey is
 * logged in through LoginHandler.saveLogin. A parsed user without them asks for an upgrade. A
 * result without a user is treated as an unknown open id and continues to registration. The open
 * ids and platform name travel in the same bundle as the result and are only read on the
 * registration path.
 */
package com.privolix.qiuai.handler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.activity.ThridRegisterActivity;
import com.privolix.qiuai.activity.TgLoginActivity;
import com.privolix.qiuai.dao.domain.UserWrap;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.DialogUtil;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.StringUtil;

/**
 * Result of the QQ / WeChat login (what 1, "loginResult" plus the open ids and platform name).
 * A known open id logs in exactly as JFLoginHandler does. An unknown one continues in
 * ThridRegisterActivity with QQ_OPEN_ID, WX_OPEN_ID ("" for the other platform) and OPEN_NAME;
 * the landing page stays open, ThirdRegisterHandler closes it after registering.
 */
public class LoginThirdHandler extends Handler {

	private TgLoginActivity activity;

	public LoginThirdHandler(Looper looper, TgLoginActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.d("LoginThirdHandler", "currentThread:" + Thread.currentThread().getName());
		switch (msg.what) {
			case 1:
				Bundle b = msg.getData();
				AusResultDo aprd = (AusResultDo) b.getSerializable("loginResult");
				// "正在登录..." closes for every outcome.
				activity.dismissLoadingDialog();
				// An empty result is treated like an error; the server's message is shown when it
				// is not blank, otherwise a generic retry text.
				if (aprd.isError() || aprd.getResut() == null) {
					DialogUtil.newAlertDialog(activity, StringUtil.isBlank(aprd.getErrorMessage()) ? "登录失败,请重试"
							: aprd.getErrorMessage());
					return;
				}
				UserWrap result = JsonUtil.Json2T(aprd.getResut().toString(), UserWrap.class);
				// A result that parses but carries no user takes the registration branch, just as
				// a result Json2T cannot parse does.
				if (result != null && result.getUser() != null) {
					// Accepted only with a sync record and a non-blank skey, as in JFLoginHandler.
					if (result.getUserSync() != null && !StringUtil.isBlank(result.getSkey())) {
						login(result);
					} else {
						DialogUtil.newAlertDialog(activity, "有新版本了,请升级软件");
					}
				} else {
					// No account has this open id yet: register it.
					Intent intent = new Intent(activity, ThridRegisterActivity.class);
					// The three bundle strings are passed on unchanged, so ThridRegisterActivity
					// gets exactly what the login request put in.
					intent.putExtra("QQ_OPEN_ID", b.getString("QQ_OPEN_ID"));
					intent.putExtra("WX_OPEN_ID", b.getString("WX_OPEN_ID"));
					intent.putExtra("OPEN_NAME", b.getString("OPEN_NAME"));
					activity.startActivity(intent);
				}
				break;
		}
	}

	/** The same steps as JFLoginHandler's accepted login. */
	private void login(UserWrap result) {
		// The return value is ignored: handleMessage already checked the user, sync record and
		// skey, so saveLogin accepts this answer.
		LoginHandler.saveLogin(activity, result);
		// MainActivity is started only when no instance exists; the landing page finishes.
		if (BaseActivity.getActivity(MainActivity.class) == null) {
			activity.startActivity(new Intent(activity, MainActivity.class));
		}
		// The landing is this activity itself, so finishing it here does what LoginHandler does
		// through BaseActivity.getActivity.
		activity.finish();
	}
}
