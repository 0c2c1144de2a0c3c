/*
 * One static method checks the advert and then hands all network and file work to ThreadUtil. The
 * caller returns at once and learns of success or failure only through the log.
 */
package com.privolix.qiuai.advert;

import android.content.Context;
import android.util.Log;

import com.privolix.qiuai.F;
import com.privolix.qiuai.advert.dao.AdvertsDo;
import com.privolix.qiuai.util.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads an advertised app: the apk at the advert's linkUrl is saved in the background as
 * F.USER_APK_LOCAL/&lt;package or app name&gt;.apk.
 */
public class DownloadService {

	/** Starts the download; does nothing for a null advert or one without a link. */
	public static void downNewFile(final AdvertsDo advert, Context context) {
		if (advert == null || advert.getLinkUrl() == null) {
			Log.w("DownloadService", "nothing to download: " + advert);
			return;
		}
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// The file name falls back from package name to app name to id; for example, a
				// null packName and the appName "Game" give Game.apk.
				String name = advert.getPackName() != null ? advert.getPackName() : advert.getAppName();
				if (name == null)
					name = String.valueOf(advert.getId());
				File dir = new File(F.USER_APK_LOCAL);
				// The return value is ignored, so an existing directory is simply kept.
				dir.mkdirs();
				File file = new File(dir, name + ".apk");
				try {
					InputStream in = new URL(advert.getLinkUrl()).openStream();
					// FileOutputStream truncates an existing file of the same name, so an earlier
					// download is overwritten.
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] b = new byte[8192];
						int n;
						// Copies in 8 KB chunks until read signals the end of the stream.
						while ((n = in.read(b)) > 0)
							out.write(b, 0, n);
					} finally {
						in.close();
						out.close();
					}
					Log.i("DownloadService", "downloaded " + file);
				} catch (Exception e) {
					// Any failure, whether from the network or the file, is only logged.
					Log.e("DownloadService", "download of " + advert.getLinkUrl() + " failed: " + e);
				}
			}
		});
	}
}
