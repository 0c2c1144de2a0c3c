/*
 * Fills the purchase frame with the "svip" prices. Unlike the other tiers, it passes a statistics
 * source on to the order.
 */
package com.privolix.qiuai.activity;

/**
 * Buying SVIP membership, which allows exchanging phone numbers. An int under
 * TALKINGDATA_STATISTICATION names where the purchase started and goes with the order.
 */
public class BuySvipActivity extends BuyBaseActivity {

	/** Extra key of the statistics source (int). */
	public static final String TALKINGDATA_STATISTICATION = "talkingdata_statistication";

	@Override
	protected String kind() {
		return "svip";
	}

	@Override
	protected String titleText() {
		return "开通SVIP会员";
	}

	@Override
	protected String desc() {
		return "SVIP会员可与心仪的人互换手机号码。";
	}

	@Override
	protected Integer src() {
		// The extra is checked first so that an absent source is sent as null rather than as the
		// default 0.
		return getIntent().hasExtra(TALKINGDATA_STATISTICATION) ? getIntent().getIntExtra(TALKINGDATA_STATISTICATION, 0)
				: null;
	}
}
