/*
 * Fills the purchase frame with the prices whose kind is "vip", under the VIP title.
 */
package com.privolix.qiuai.activity;

/**
 * Buying VIP membership.
 */
public class BuyVipActivity extends BuyBaseActivity {

	@Override
	protected String kind() {
		return "vip";
	}

	@Override
	protected String titleText() {
		return "开通VIP会员";
	}

	@Override
	protected String desc() {
		return "VIP会员可给心仪的人设置上线提醒，昵称红色显示，并出现在推荐中。";
	}
}
