/*
 * Pays a chosen product with a recharge card. The purchase screen passes the id, name and price as
 * extras; the name and price are shown in yuan through BuyBaseActivity.yuan. Submit checks the
 * card number and password format, then runs CardPayRunnable with the product id and a PayHandler
 * on this thread's looper. RechargeFinish is public so the payment code can end the screen.
 */
package com.privolix.qiuai.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privolix.qiuai.R;
import com.privolix.qiuai.handler.PayHandler;
import com.privolix.qiuai.runnable.CardPayRunnable;
import com.privolix.qiuai.util.ThreadUtil;

/**
 * Paying the price chosen on a purchase screen (extras KEY_PID, KEY_NAME, KEY_PRICE) with a
 * recharge card. Once the card is submitted (PayHandler NONBANK_OK) RechargeFinish closes the
 * screen; the service starts when the card operator confirms the payment.
 */
public class RechargeableActivity extends BaseActivity implements View.OnClickListener {

	public static final String KEY_PID = "pid";
	public static final String KEY_NAME = "name";
	public static final String KEY_PRICE = "price";

	private EditText cardNo;
	private EditText cardPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		((TextView) findViewById(R.id.title_name)).setText("充值卡支付");
		((TextView) findViewById(R.id.recharge_product)).setText(getIntent().getStringExtra(KEY_NAME) + "  ￥"
				+ BuyBaseActivity.yuan(getIntent().getIntExtra(KEY_PRICE, 0)));
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.recharge_submit).setOnClickListener(this);
		cardNo = (EditText) findViewById(R.id.recharge_card_no);
		cardPwd = (EditText) findViewById(R.id.recharge_card_pwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.recharge_submit:
			String no = cardNo.getText().toString().trim();
			String pwd = cardPwd.getText().toString().trim();
			// Values are checked after trimming: the number must be 10 to 20 digits and the
			// password 6 to 20 digits. A 9-digit number or a 5-digit password fails.
			if (!no.matches("\\d{10,20}") || !pwd.matches("\\d{6,20}")) {
				showToast("请输入正确的充值卡卡号和密码");
				return;
			}
			showLoadingDialog("正在提交...");
			// A missing product id extra is sent as 0.
			ThreadUtil.execute(new CardPayRunnable(getIntent().getIntExtra(KEY_PID, 0), no, pwd,
					new PayHandler(Looper.myLooper(), this)));
			break;
		}
	}

	/** The card is submitted. */
	public void RechargeFinish() {
		showToast("充值卡已提交，确认到账后自动开通");
		finish();
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
