/*
 * Completes a third-party registration on ThridRegisterActivity. SUCCESS reads an AusResultDo
 * under "accountInfo" and dismisses the loading dialog. If the result parses into an AccountDo, it
 * stores the ip and port, finishes TgLoginActivity if that screen is still open, and shows a
 * confirm dialog whose button opens MainActivity and closes this screen. FAIL shows a dialog whose
 * button calls doPost to submit again.
 */
package com.privolix.qiuai.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.privolix.qiuai.F;
import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.activity.TgLoginActivity;
import com.privolix.qiuai.activity.ThridRegisterActivity;
import com.privolix.qiuai.activity.widget.dialog.ConfirmDialog;
import com.privolix.qiuai.dao.domain.AccountDo;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.DialogUtil;
import com.privolix.qiuai.util.JsonUtil;

public class ThirdRegisterHandler extends Handler {
	public static final int SUCCESS = 1;
	public static final int FAIL = 2;
	private ThridRegisterActivity activity;
	/**
	 * face is passed to MainActivity as LOCALFACE; a null face also sets ISFIRSTFACE.
	 */
	private String face="";

	public ThirdRegisterHandler(Looper looper, ThridRegisterActivity activity, String face) {
		super(looper);
		this.face = face;
		this.activity = activity;

	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case SUCCESS:
				Log.d("RegisterHandler", "currentThread:" + Thread.currentThread().getName());
				AusResultDo result = (AusResultDo) msg.getData().getSerializable("accountInfo");
				activity.dismissLoadingDialog();
				if (result.isError()) {
					DialogUtil.newAlertDialog(activity, "网络异常,请重试");
				}
				else {
					AccountDo account = JsonUtil.Json2T(result.getResut().toString(), AccountDo.class);
					// A parse that yields null is reported as a response error, separate from the
					// network error signalled by isError.
					if (account == null ) {
						DialogUtil.newAlertDialog(activity, "响应异常,请重试");
					} else {
						F.SOCKET_IP = account.getIp();
						F.SOCKET_PORT = account.getPort();
						// The login screen is closed before the dialog appears. Once the button
						// opens MainActivity and finishes this screen, neither screen remains.
						if (!BaseActivity.getActivity(TgLoginActivity.class).isFinishing()) {
							BaseActivity.getActivity(TgLoginActivity.class).finish();
						}
						// The tip text embeds the new account's uid and password, and only the
						// button listener moves the user on to MainActivity.
						new ConfirmDialog(activity).showTips(null, "第三方注册成功，您下次直接登录即可！" + account.getUid() + "，密码为" + account.getPassword() + "，您可在应用内查询。",
								false,
								"进入主页",
								null,
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Intent intent = new Intent(activity, MainActivity.class);
										intent.putExtra("ISREGISTER", true);
										if (face == null)
											intent.putExtra("ISFIRSTFACE", true);
										intent.putExtra("reg", true);
										intent.putExtra("LOCALFACE", face);
										activity.startActivity(intent);
										activity.finish();
									}
								});
					}
				}
				break;

			case FAIL:
				activity.dismissLoadingDialog();
				new ConfirmDialog(activity)
						.showTips(null, "信息提交失败，请重试", false, "再次提交", null, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								activity.doPost();
							}
						});
				break;

		}
	}
}
