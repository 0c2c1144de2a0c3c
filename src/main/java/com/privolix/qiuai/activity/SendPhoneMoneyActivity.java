/*
 * Supplies BuyBaseActivity with the kind "phone", the title and the description text for this
 * purchase.
 */
package com.privolix.qiuai.activity;

/**
 * Buying a service that comes with phone credit (送话费) for the number given.
 */
public class SendPhoneMoneyActivity extends BuyBaseActivity {

	@Override
	protected String kind() {
		return "phone";
	}

	@Override
	protected String titleText() {
		return "充值送话费";
	}

	@Override
	protected String desc() {
		return "开通服务即送话费，话费充入下面的手机号码。";
	}
}
