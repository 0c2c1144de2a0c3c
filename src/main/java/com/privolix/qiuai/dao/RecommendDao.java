/*
 * Clears the recommendation cache kept in PropertiesUtil. Both keys are removed together, so the
 * cache time is never left behind without its list.
 */
package com.privolix.qiuai.dao;

import android.content.Context;

import com.privolix.qiuai.util.PropertiesUtil;

/**
 * 推荐用户缓存：推荐列表的JSON（SpKey.VipUsers）和它的缓存时间（SpKey.recommendCacheTime）
 */
public class RecommendDao {

	private final PropertiesUtil props;

	public RecommendDao(Context context) {
		props = PropertiesUtil.getInstance();
	}

	/**
	 * 清掉缓存的推荐列表和时间，下次进入时重新加载
	 */
	public void clearRecommendCache() {
		props.remove(PropertiesUtil.SpKey.VipUsers);
		props.remove(PropertiesUtil.SpKey.recommendCacheTime);
	}
}
