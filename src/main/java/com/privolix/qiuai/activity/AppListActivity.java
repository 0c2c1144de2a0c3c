/*
 * Fills the shared recommended-app screen with the message adverts under its own title; the parent
 * asks for both through the two overrides.
 */
package com.privolix.qiuai.activity;

import com.privolix.qiuai.advert.NewRecommendAppActivity;
import com.privolix.qiuai.advert.dao.AdvertsDo;
import com.privolix.qiuai.advert.util.AdvertUtil;

import java.util.List;

/**
 * Recommended apps behind the message tab's app header: its message adverts, shown and opened as
 * NewRecommendAppActivity does.
 */
public class AppListActivity extends NewRecommendAppActivity {

	@Override
	protected String titleText() {
		return "软件推荐";
	}

	@Override
	protected List<AdvertsDo> loadAds() {
		return AdvertUtil.getInstance().getMessageAD();
	}
}
