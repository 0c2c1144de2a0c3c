/*
 * Uses ConfirmDialog's showTips with this update's version name and notes. showDialog posts the
 * call onto the given handler, so it can be called from any thread. The update button deletes an
 * old apk of the same name and starts UpdateRunnable through ThreadUtil with the url, the file
 * name and the context.
 */
package com.privolix.qiuai.activity.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.privolix.qiuai.F;
import com.privolix.qiuai.dao.domain.UpdateDo;
import com.privolix.qiuai.runnable.UpdateRunnable;
import com.privolix.qiuai.util.ThreadUtil;

import java.io.File;

/**
 * Offers a new version: its name and notes, and a button that downloads the apk into
 * F.USER_APK_LOCAL in the background.
 */
public class UpdateDialog extends ConfirmDialog {

	private final Handler handler;
	private final UpdateDo update;

	/** @param handler a handler of the main thread; the dialog is shown through it */
	public UpdateDialog(Context context, Handler handler, UpdateDo update) {
		super(context);
		this.handler = handler;
		this.update = update;
	}

	/** The file name of the apk at url: its last path part without a query. */
	public static String getApkName(String url) {
		// Example: "/dl/app.apk?v=3" gives "app.apk?v=3" after the last slash, then "app.apk" once
		// it is cut at '?'. A url with no slash keeps the whole string.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		return query < 0 ? name : name.substring(0, query);
	}

	public void showDialog() {
		// showTips builds views and a Dialog, so it runs through the handler rather than on the
		// caller's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				showTips("发现新版本 " + update.getVersionName(), update.getContent(), true, "立即更新", "以后再说",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								download();
							}
						});
			}
		});
	}

	private void download() {
		File dir = new File(F.USER_APK_LOCAL);
		if (!dir.exists())
			dir.mkdirs();
		String fileName = getApkName(update.getUrl());
		// A file left by an earlier download is replaced.
		File apk = new File(dir, fileName);
		if (apk.exists())
			apk.delete();
		// Passes the same file name that was used for the deletion above.
		ThreadUtil.execute(new UpdateRunnable(update.getUrl(), fileName, context));
		Toast.makeText(context, "开始下载新版本", Toast.LENGTH_SHORT).show();
	}
}
