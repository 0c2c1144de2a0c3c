/*
 * Subclasses supply kind, title and description. onCreate filters the stored price list down to
 * that kind and builds one radio button per price. onClick then either starts an online order or
 * opens the card screen with the chosen price. The radio button id links the two steps, because
 * selected() turns the checked id back into an index into prices. Prices are integer fen and are
 * shown as yuan.
 */
package com.privolix.qiuai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.handler.PayHandler;
import com.privolix.qiuai.runnable.PayRunnable;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.PropertiesUtil;
import com.privolix.qiuai.util.StringUtil;
import com.privolix.qiuai.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame of the purchase screens: the prices of one kind from the price list MainActivity keeps
 * (SpKey.NewPrice, {"prices":[{id, kind, name, price (fen), vip}]}), paid online (PayRunnable,
 * PayHandler opens the pay page) or with a recharge card (RechargeableActivity). A phone-money
 * purchase also takes the number the phone credit goes to.
 */
public abstract class BuyBaseActivity extends BaseActivity implements View.OnClickListener {

	/** kind of the phone-money prices. */
	private static final String KIND_PHONE = "phone";

	/**
	 * Rows of the stored list whose kind matches kind(), kept in stored order.
	 */
	private final List<JSONObject> prices = new ArrayList<JSONObject>();
	private RadioGroup group;
	private EditText phone;

	/** The "kind" of the prices this screen sells. */
	protected abstract String kind();

	protected abstract String titleText();

	/** What the purchase gives. */
	protected abstract String desc();

	/** Where the purchase started, sent with the order for statistics; null when unknown. */
	protected Integer src() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy);
		((TextView) findViewById(R.id.title_name)).setText(titleText());
		((TextView) findViewById(R.id.buy_desc)).setText(desc());
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.buy_pay).setOnClickListener(this);
		findViewById(R.id.buy_card).setOnClickListener(this);
		group = (RadioGroup) findViewById(R.id.buy_prices);
		phone = (EditText) findViewById(R.id.buy_phone);

		// When no object or no prices array comes back, prices stays empty and the screen shows
		// its empty state.
		JSONObject sell = JsonUtil.json2JsonObject(
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, null));
		JSONArray rows = sell == null ? null : sell.getJSONArray("prices");
		if (rows != null) {
			for (int i = 0; i < rows.size(); i++) {
				JSONObject row = rows.getJSONObject(i);
				// kind() is the receiver of equals, so a row without a kind never matches.
				if (kind().equals(row.getString("kind"))) {
					prices.add(row);
				}
			}
		}
		// Button ids are 1..n, the position in prices plus one.
		for (int i = 0; i < prices.size(); i++) {
			RadioButton button = new RadioButton(this);
			button.setId(i + 1);
			// A row named 一个月 with price 3000 reads "一个月  ￥30.00".
			button.setText(prices.get(i).getString("name") + "  ￥" + yuan(prices.get(i).getIntValue("price")));
			group.addView(button);
		}
		if (prices.isEmpty()) {
			findViewById(R.id.buy_empty).setVisibility(View.VISIBLE);
			// With no prices, both pay buttons are disabled, so selected() is never reached with
			// an empty list.
			findViewById(R.id.buy_pay).setEnabled(false);
			findViewById(R.id.buy_card).setEnabled(false);
		} else {
			// The first price is preselected, so a pay click always finds a checked id.
			group.check(1);
		}
		if (KIND_PHONE.equals(kind())) {
			phone.setVisibility(View.VISIBLE);
			phone.setText(F.user.getPhone());
			// The phone credit needs the number, which the card payment does not take.
			findViewById(R.id.buy_card).setVisibility(View.GONE);
		}
	}

	private JSONObject selected() {
		// Reverses the id scheme: checked id 3 gives prices.get(2).
		return prices.get(group.getCheckedRadioButtonId() - 1);
	}

	static String yuan(int fen) {
		// Integer division and remainder split fen into yuan and cents: 1999 gives "19.99", 500
		// gives "5.00" and 5 gives "0.05".
		return String.format("%d.%02d", fen / 100, fen % 100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.buy_pay:
			String number = null;
			if (KIND_PHONE.equals(kind())) {
				// Only phone purchases read and check a number; other kinds send null.
				number = phone.getText().toString().trim();
				if (!StringUtil.isMobileNO(number)) {
					showToast("请输入正确的手机号码");
					return;
				}
			}
			showLoadingDialog("正在提交订单...");
			// PayHandler is bound to the looper of this thread, the main thread in a click
			// handler, so the background PayRunnable's reply is handled there.
			ThreadUtil.execute(new PayRunnable(selected().getInteger("id"), number, src(),
					new PayHandler(Looper.myLooper(), this)));
			break;
		case R.id.buy_card:
			JSONObject price = selected();
			Intent intent = new Intent(this, RechargeableActivity.class);
			// The card screen receives the id, name and price in fen of the chosen row.
			intent.putExtra(RechargeableActivity.KEY_PID, price.getIntValue("id"));
			intent.putExtra(RechargeableActivity.KEY_NAME, price.getString("name"));
			intent.putExtra(RechargeableActivity.KEY_PRICE, price.getIntValue("price"));
			startActivity(intent);
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
