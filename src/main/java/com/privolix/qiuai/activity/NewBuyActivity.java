package com.privolix.qiuai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.util.ImageUtil;
import com.privolix.qiuai.util.PropertiesUtil;
import com.privolix.qiuai.util.VipUtil;

/**
 * 新Buy页
 * 
 * 
 */
public class NewBuyActivity extends BaseActivity implements View.OnClickListener {

	TextView title;
	
	ImageView phone_money,buy_vip,buy_baoyue,buy_svip;
	
	Intent intent;
	Animation appear_right;
	PropertiesUtil prop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newbuy);
		initView();
		initData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		phone_money = (ImageView) findViewById(R.id.phone_money);
		// Loaded here so that initData can start it on phone_money.
		appear_right = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		buy_vip = (ImageView) findViewById(R.id.buy_vip);
		buy_baoyue = (ImageView) findViewById(R.id.buy_baoyue);
		buy_svip = (ImageView) findViewById(R.id.buy_svip);
	}

	private void initData() {
		title.setText("服务");
		findViewById(R.id.back).setOnClickListener(this);
		buy_baoyue.setOnClickListener(this);
		buy_vip.setOnClickListener(this);
		buy_svip.setOnClickListener(this);
		phone_money.setOnClickListener(this);
		// Tier images are set once, from the user's vip value at creation.
		this.refreshVipInfo(F.user.getVip());
		prop = PropertiesUtil.getInstance();
		// The phone-money entry slides in only when isGrabPhone is stored as true. An unset value
		// counts as false.
		if ( prop.getBoolean(PropertiesUtil.SpKey.isGrabPhone, false)) {
			phone_money.setImageBitmap(ImageUtil.readBitMap(mBaseContext, R.drawable.aus_sendphonemoney_heard));
			phone_money.startAnimation(appear_right);
			phone_money.setVisibility(View.VISIBLE);
		} else {
			phone_money.setVisibility(View.GONE);
		}
	}

	/**
	 * Each tier is checked on its own, so several can show their _p image at once. A tier that is
	 * not held shows the plain image.
	 */
	private void refreshVipInfo(Integer vip) {
		if (VipUtil.isVipUser(vip)) {
			buy_vip.setImageBitmap(ImageUtil.readBitMap(mBaseContext, R.drawable.buy_vip_p));
		} else {
			buy_vip.setImageBitmap(ImageUtil.readBitMap(mBaseContext, R.drawable.buy_vip));
		}

		if (VipUtil.isMonthUser(vip)) {
			buy_baoyue.setImageBitmap(ImageUtil.readBitMap(mBaseContext, R.drawable.buy_baoyue_p));
		} else {
			buy_baoyue.setImageBitmap(ImageUtil.readBitMap(mBaseContext, R.drawable.buy_baoyue));
		}

		if (VipUtil.isSvipUser(vip)) {
			buy_svip.setImageBitmap(ImageUtil.readBitMap(mBaseContext, R.drawable.buy_svip_p));
		} else {
			buy_svip.setImageBitmap(ImageUtil.readBitMap(mBaseContext, R.drawable.buy_svip));
		}
	}
	

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.phone_money:
			intent = new Intent(this, SendPhoneMoneyActivity.class);
			this.startActivity(intent);
			break;
		case R.id.buy_vip:
			intent = new Intent(this, BuyVipActivity.class);
			this.startActivity(intent);
			break;
		case R.id.buy_baoyue:
			intent = new Intent(this, BuyMonthActivity.class);
			this.startActivity(intent);
			break;
		case R.id.buy_svip:
			intent = new Intent(this, BuySvipActivity.class);
			this.startActivity(intent);
			break;
		}
	}
}
