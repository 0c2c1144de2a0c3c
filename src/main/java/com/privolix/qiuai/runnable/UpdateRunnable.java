/*
 * Downloads a file over HttpURLConnection on the thread that runs it and writes it under
 * F.USER_APK_LOCAL. It then posts a Toast to the main looper, because the worker thread has no
 * Looper of its own. The Toast is posted whether or not the download succeeded.
 */
package com.privolix.qiuai.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.privolix.qiuai.F;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's apk at url into F.USER_APK_LOCAL/fileName and tells the user how it
 * went. A failed download leaves no partial file.
 */
public class UpdateRunnable implements Runnable {

	private String url;
	private String fileName;
	private Context context;

	public UpdateRunnable(String url, String fileName, Context context) {
		this.url = url;
		this.fileName = fileName;
		this.context = context;
	}

	@Override
	public void run() {
		File apk = new File(F.USER_APK_LOCAL, fileName);
		boolean ok = false;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read timeouts of 10 s and 30 s keep a stalled server from blocking this
			// thread indefinitely.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Any status other than 200 becomes an IOException, so it takes the same cleanup path
			// as a network failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] b = new byte[8192];
				int n;
				while ((n = in.read(b)) > 0)
					out.write(b, 0, n);
			} finally {
				out.close();
				in.close();
			}
			// ok is set only after both streams have closed without an exception.
			ok = true;
		} catch (IOException e) {
			Log.e("UpdateRunnable", "download of " + url + " failed: " + e);
			// The file is deleted on every IOException, including one thrown before the file was
			// created.
			apk.delete();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		final String text = ok ? "新版本已下载到" + apk.getAbsolutePath() : "新版本下载失败，请稍后重试";
		// A Handler on the main looper runs the Toast on the UI thread; text is final so the
		// anonymous Runnable can capture it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
