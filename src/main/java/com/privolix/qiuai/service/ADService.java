/*
 * A singleton whose methods each build a parameter map and pass it, with a fixed path, to
 * BaseService.post, returning the AusResultDo unchanged. The calls block, and no state is kept
 * between them. Methods without parameters pass null as the map.
 */
package com.privolix.qiuai.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests of the advert side: advert lists and their exposure, the lottery entry and coupons.
 */
public class ADService extends BaseService {

	private static ADService instance;

	/**
	 * synchronized keeps two threads from creating separate instances on first use.
	 */
	public static synchronized ADService getInstance() {
		if (instance == null)
			instance = new ADService();
		return instance;
	}

	/** All adverts, as a JSON object from position (feed, logout, install, ...) to AdvertsDo lists. */
	public AusResultDo getAdverts() {
		return post("/advert/list", null);
	}

	/** Reports that the adverts with these ids were shown. */
	public AusResultDo sendAdExport(List<Integer> ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The whole list goes into the map as a single value; its encoding is left to post.
		params.put("ids", ids);
		return post("/advert/export", params);
	}

	/** Reports the advert offered with the registration ("同时体验"). */
	public AusResultDo uploadSilentAD(Integer id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		return post("/advert/silent", params);
	}

	/** Whether the lottery entry is open; the result is "true" or "false". */
	public AusResultDo isLotteryAD() {
		return post("/advert/lottery", null);
	}

	/** Looks up a coupon by code; the result is NewAdResultDao JSON. */
	public AusResultDo checkCoupon(String code) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		return post("/advert/coupon/check", params);
	}

	/** Binds the coupon to the logged-in user. */
	public AusResultDo bindCoupon(String code) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Uses the same code parameter as checkCoupon; only the path differs.
		params.put("code", code);
		return post("/advert/coupon/bind", params);
	}
}
