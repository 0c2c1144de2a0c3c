/*
 * Fills the purchase frame with the prices whose kind is "month", under the month-service title
 * and text.
 */
package com.privolix.qiuai.activity;

/**
 * Buying the month service (包月), which allows sending chats.
 */
public class BuyMonthActivity extends BuyBaseActivity {

	@Override
	protected String kind() {
		return "month";
	}

	@Override
	protected String titleText() {
		return "开通包月服务";
	}

	@Override
	protected String desc() {
		return "包月用户可与任何人畅聊，并可查看对方的QQ和微信。";
	}
}
