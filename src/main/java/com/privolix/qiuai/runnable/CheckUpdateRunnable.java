/*
 * Looks for a newer version in the background and shows the update dialog on the handler's thread.
 * The check time is saved only when an update was found. A found update is captured as a final
 * local so the posted Runnable can build UpdateDialog with it.
 */
package com.privolix.qiuai.runnable;

import android.os.Handler;
import android.util.Log;

import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.activity.widget.dialog.UpdateDialog;
import com.privolix.qiuai.dao.domain.UpdateDo;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.ComService;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.PropertiesUtil;

/**
 * The daily update check of the main screen: asks the server for a version newer than
 * versionCode. When there is one, the time of the check is stored under SpKey.CheckUpdate and the
 * update dialog is shown through handler, which belongs to the main thread. No newer version (an
 * error answer) shows nothing.
 */
public class CheckUpdateRunnable implements Runnable {

	private int versionCode;
	private Handler handler;
	private BaseActivity activity;

	public CheckUpdateRunnable(int versionCode, Handler handler, BaseActivity activity) {
		this.versionCode = versionCode;
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void run() {
		AusResultDo rst = ComService.getInstance().checkUpdate(versionCode);
		if (rst.isError() || rst.getResut() == null) {
			Log.d("CheckUpdateRunnable", "no update: " + rst.getErrorMessage());
			return;
		}
		final UpdateDo update = JsonUtil.Json2T(rst.getResut().toString(), UpdateDo.class);
		// A result that does not map to UpdateDo ends the check, and no time is saved.
		if (update == null)
			return;
		// The timestamp is written on this background thread, before the dialog is posted.
		PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.CheckUpdate, System.currentTimeMillis());
		// post runs the dialog code on the handler's looper, since a dialog cannot be shown from
		// this worker thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The activity may have started finishing while the request ran; the dialog is
				// then skipped.
				if (!activity.isFinishing())
					new UpdateDialog(activity, handler, update).showDialog();
			}
		});
	}
}
