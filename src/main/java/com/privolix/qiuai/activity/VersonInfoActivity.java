/*
 * Shows the installed version name and, on request, asks the server whether a newer version
 * exists. initData reads versionCode and versionName from the package manager. The check button
 * first tests connectivity, then runs SendTask, which calls ComService.checkUpdate with that code
 * off the UI thread. A non-error result is parsed into UpdateDo, the check time is stored in
 * preferences and an UpdateDialog is shown; an error result is reported as already up to date.
 */
package com.privolix.qiuai.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.widget.dialog.UpdateDialog;
import com.privolix.qiuai.dao.domain.UpdateDo;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.ComService;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.NetworkUtil;
import com.privolix.qiuai.util.PropertiesUtil;

/**
 * 版本信息
 */
public class VersonInfoActivity extends BaseActivity implements View.OnClickListener{
	View back;
	TextView title;
	TextView verson_level;
	
	PackageInfo packageInfo;
	/**
	 * Stays 0 if the package lookup fails, and that value is what the update check sends.
	 */
	int code;
	Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_information);
		back=findViewById(R.id.back);
		back.setOnClickListener(this);
		title=(TextView) this.findViewById(R.id.title_name);
		title.setText("版本信息");
		verson_level=(TextView) this.findViewById(R.id.verson_level);
		this.findViewById(R.id.check_update).setOnClickListener(this);
		initData();
	}
	private void initData(){
		// Created in onCreate on the UI thread, so the runnable posted after a check shows the
		// UpdateDialog there.
		handler=new Handler();
		try {
			packageInfo = this.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			code=packageInfo.versionCode;
			verson_level.setText("当前版本 V"+packageInfo.versionName);
			
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void receiveMessage(Object msg) {
	}
	private void CheckUpdate(){
		if (NetworkUtil.CheckNetworkState(getApplicationContext()) == NetworkUtil.NetState.NONE) {
			Toast.makeText(this, "您的网络不给力哦", Toast.LENGTH_SHORT).show();
		} else {
			new SendTask().execute();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.check_update:
			CheckUpdate();
			break;
		default:
			break;
		}
	}
	class SendTask extends AsyncTask<Void, Integer, AusResultDo> {
		@Override
		protected AusResultDo doInBackground(Void... params) {
			return ComService.getInstance().checkUpdate(code);
		}

		@Override
		protected void onPostExecute(AusResultDo result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			// A null result only dismisses the loading dialog and shows nothing else.
			if (result != null) {
				if (!result.isError()) {
					final UpdateDo update = JsonUtil.Json2T(result
							.getResut().toString(), UpdateDo.class);
					// Records when a check last succeeded, under the CheckUpdate key.
					PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.CheckUpdate,
							System.currentTimeMillis());
					handler.post(new Runnable() {
						@Override
						public void run() {
							UpdateDialog dialog = new UpdateDialog(
									VersonInfoActivity.this,
									handler, update);
							dialog.showDialog();

						}

					});
				} else {
					Toast.makeText(VersonInfoActivity.this, "当前版本已是最新版本",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the background call and dismissed first thing in onPostExecute.
			showLoadingDialog("加载中...");

		}
	}
}
