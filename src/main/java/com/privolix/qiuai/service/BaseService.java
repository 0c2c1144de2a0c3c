/*
 * Every request is built the same way: the session fields of F.user go in first, then the caller's
 * params, sent as a UTF-8 JSON body. The whole response is read into memory and bound to
 * AusResultDo. Any failure, from connecting to parsing, becomes an error result instead of an
 * exception, so callers only check isError. The call blocks the calling thread for up to the two
 * timeouts.
 */
package com.privolix.qiuai.service;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privolix.qiuai.F;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The one way the services talk to the server: a JSON POST to F.SERVER_URL + path. The
 * logged-in user's uid and skey go with every request.
 */
public class BaseService {

	/** Sends params and returns the server's answer, or an error result when the request fails. */
	protected AusResultDo post(String path, Map<String, Object> params) {
		HttpURLConnection conn = null;
		try {
			JSONObject body = new JSONObject();
			if (F.user != null) {
				body.put("uid", F.user.getUid());
				body.put("skey", F.user.getSkey());
			}
			// putAll runs after the session fields, so a caller that passes its own "uid" or
			// "skey" replaces the values taken from F.user.
			if (params != null)
				body.putAll(params);
			conn = (HttpURLConnection) new URL(F.SERVER_URL + path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toJSONString().getBytes("UTF-8"));
			out.close();
			// An HTTP error status (400 and up) makes this throw, and the catch below turns it
			// into the error result.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0)
				buf.write(b, 0, n);
			in.close();
			AusResultDo result = JSON.parseObject(buf.toString("UTF-8"), AusResultDo.class);
			return result != null ? result : new AusResultDo(true, null, "网络异常");
		} catch (Exception e) {
			Log.e("BaseService", path + " failed: " + e);
			return new AusResultDo(true, null, "网络异常");
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
