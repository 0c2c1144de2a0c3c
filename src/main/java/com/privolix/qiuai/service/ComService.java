/*
 * Both checks return data only when the server holds something newer than the caller's copy. The
 * caller passes its current version code or the time of its stored price list.
 */
package com.privolix.qiuai.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests about the app itself: new versions and the price list.
 */
public class ComService extends BaseService {

	private static ComService instance;

	public static synchronized ComService getInstance() {
		if (instance == null)
			instance = new ComService();
		return instance;
	}

	/** The newest version when it is newer than versionCode (UpdateDo JSON); an error otherwise. */
	public AusResultDo checkUpdate(int versionCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("versionCode", versionCode);
		return post("/com/checkUpdate", params);
	}

	/** The price list (SellWrap JSON) when it changed after lastTime; an error otherwise. */
	public AusResultDo getAllPrice(long lastTime) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("lastTime", lastTime);
		return post("/com/getAllPrice", params);
	}
}
