/*
 * Process-wide cache of advert lists, keyed by placement. getInstance creates the singleton and
 * starts a background fetch through ThreadUtil, unless a fetch has already succeeded or is still
 * running. The fetch stores the parsed JSON object and counts down a latch. get waits on that
 * latch for at most WAIT_MS, then reads the named array from whatever object is current, so a slow
 * or failed fetch yields empty lists instead of blocking. Exposure reports are sent on their own
 * worker threads.
 */
package com.privolix.qiuai.advert.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privolix.qiuai.advert.dao.AdvertsDo;
import com.privolix.qiuai.service.ADService;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.PropertiesUtil;
import com.privolix.qiuai.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The adverts of this run, by the place they are shown: feed rows, exit dialog, registration
 * ("install"), message header, banner and list of the me tab. They are fetched in the background
 * when the instance is made (and again after a failed fetch); the getters wait a short while for
 * a fetch still running and then answer what is there, an empty list when there is nothing.
 */
public class AdvertUtil {

	/** Longest wait of a getter for the fetch in progress. */
	private static final long WAIT_MS = 3000;

	/**
	 * Read and written only under the class lock, in getInstance and dstoryInstance.
	 */
	private static AdvertUtil instance;

	/**
	 * Volatile and replaced whole by the fetch thread, so readers see either the empty object or
	 * the fully parsed one. It starts empty, so get never meets null.
	 */
	private volatile JSONObject adverts = new JSONObject();
	/**
	 * Set only after a successful parse; while it is false, each getInstance may start a new
	 * fetch.
	 */
	private volatile boolean loaded;
	/**
	 * Latch of the latest fetch; a count above zero means that fetch is still running. It is
	 * accessed under the instance lock.
	 */
	private CountDownLatch loading;

	public static synchronized AdvertUtil getInstance() {
		if (instance == null)
			instance = new AdvertUtil();
		// Runs on every getInstance call, so a failed fetch is retried the next time any caller
		// asks.
		instance.loadIfNeeded();
		return instance;
	}

	/** Drops the instance; the next getInstance fetches the adverts again. */
	public static synchronized void dstoryInstance() {
		instance = null;
	}

	private synchronized void loadIfNeeded() {
		// Prevents a second fetch while one is in flight or after one has succeeded.
		if (loaded || (loading != null && loading.getCount() > 0))
			return;
		final CountDownLatch latch = new CountDownLatch(1);
		// Stored before the task starts, so any get that follows waits on this fetch.
		loading = latch;
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				try {
					AusResultDo rst = ADService.getInstance().getAdverts();
					if (!rst.isError() && rst.getResut() != null) {
						adverts = JSON.parseObject(rst.getResut().toString());
						loaded = true;
					} else {
						Log.e("AdvertUtil", "adverts not loaded: " + rst.getErrorMessage());
					}
				} finally {
					// Counted down in finally, so waiters are released even when getAdverts or
					// parsing throws.
					latch.countDown();
				}
			}
		});
	}

	private List<AdvertsDo> get(String place) {
		CountDownLatch latch;
		synchronized (this) {
			// Copied under the lock, then awaited outside it, so a waiting get does not block
			// loadIfNeeded.
			latch = loading;
		}
		if (latch != null) {
			try {
				// Returns when the fetch ends or after 3000 ms, whichever comes first. The result
				// of await is ignored and whatever adverts holds is used.
				latch.await(WAIT_MS, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and carries on with the current data.
				Thread.currentThread().interrupt();
			}
		}
		JSONArray list = adverts.getJSONArray(place);
		// A placement key that is missing gives a new empty list, never null.
		return list != null ? list.toJavaList(AdvertsDo.class) : new ArrayList<AdvertsDo>();
	}

	/** Adverts for the search and online lists; MainActivity saves them for getLocalFeedAD. */
	public List<AdvertsDo> getFeedAD() {
		return get("feed");
	}

	/** The feed adverts MainActivity saved (SpKey.FEED_AD). */
	public List<AdvertsDo> getLocalFeedAD() {
		List<AdvertsDo> list = JsonUtil.Json2List(
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.FEED_AD, ""), AdvertsDo.class);
		// A null from Json2List, for example when nothing was saved, becomes an empty list.
		return list != null ? list : new ArrayList<AdvertsDo>();
	}

	/** Adverts shown one per back press before the exit prompt. */
	public List<AdvertsDo> getLogoutAD() {
		return get("logout");
	}

	/** Adverts offered with the registration ("同时体验"). */
	public List<AdvertsDo> getInstallAD() {
		return get("install");
	}

	/** Adverts behind the message tab's app header. */
	public List<AdvertsDo> getMessageAD() {
		return get("message");
	}

	/** Banner adverts of the me tab. */
	public List<AdvertsDo> getBannerAD() {
		return get("banner");
	}

	/** List adverts of the me tab. */
	public List<AdvertsDo> getListAD() {
		return get("list");
	}

	/** Reports in the background that these adverts were shown. */
	public void sendAdExport(Context context, List<AdvertsDo> ads) {
		// The ids are copied on the calling thread before the task starts, so later changes to ads
		// do not reach the report.
		final List<Integer> ids = new ArrayList<Integer>();
		for (AdvertsDo ad : ads)
			ids.add(ad.getId());
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				AusResultDo rst = ADService.getInstance().sendAdExport(ids);
				if (rst.isError())
					Log.e("AdvertUtil", "exposure not reported: " + rst.getErrorMessage());
			}
		});
	}
}
