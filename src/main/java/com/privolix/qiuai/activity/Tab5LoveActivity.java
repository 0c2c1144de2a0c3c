/*
 * Shows the user's coin count from F.user and lets the user buy more. onCreate shows the cached
 * count, then refreshes it through VipInfoRunnable and shows it again on SUCCESS. buyCoin looks up
 * the "coin" row in the cached price list and offers it in a dialog. Buying runs PayRunnable with
 * that row's id and a PayHandler on this thread's looper.
 */
package com.privolix.qiuai.activity;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.handler.PayHandler;
import com.privolix.qiuai.handler.VipInfoHandler;
import com.privolix.qiuai.runnable.PayRunnable;
import com.privolix.qiuai.runnable.VipInfoRunnable;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.PropertiesUtil;
import com.privolix.qiuai.util.ThreadUtil;

/**
 * 爱情树: the tree bears the user's 金豆 (coins). The count is fetched from the server with the
 * membership (VipInfoHandler puts it on F.user) and shown. More are bought with JPay: the 金豆
 * price of the cached price list is ordered and PayHandler charges it (JPAY_OK).
 */
public class Tab5LoveActivity extends BaseActivity {

	private TextView coin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_love_tree);
		coin = (TextView) findViewById(R.id.coin);
		findViewById(R.id.buy_coin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyCoin();
			}
		});
		// The cached count shows at once, before the server reply arrives.
		showCoin();
		ThreadUtil.execute(new VipInfoRunnable(new VipInfoHandler(Looper.myLooper(), this) {
			@Override
			public void handleMessage(Message msg) {
				// super runs first so F.user holds the new count before showCoin reads it.
				super.handleMessage(msg);
				if (msg.what == VipInfoHandler.SUCCESS) {
					showCoin();
				} else {
					showToast("加载失败");
				}
			}
		}));
	}

	private void buyCoin() {
		JSONObject sell = JsonUtil.json2JsonObject(
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, null));
		JSONArray rows = sell == null ? null : sell.getJSONArray("prices");
		for (int i = 0; rows != null && i < rows.size(); i++) {
			final JSONObject row = rows.getJSONObject(i);
			// Only the first row with kind "coin" is offered; later ones are ignored.
			if ("coin".equals(row.getString("kind"))) {
				showLoveTreeDialog("爱情树", row.getString("name"), "购买", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ThreadUtil.execute(new PayRunnable(row.getInteger("id"), null, null,
								new PayHandler(Looper.myLooper(), Tab5LoveActivity.this)));
					}
				});
				return;
			}
		}
		showToast("暂无可购买的服务");
	}

	public void showCoin() {
		// A null count shows as 0.
		int n = F.user.getCoin() == null ? 0 : F.user.getCoin();
		coin.setText("你的爱情树已结出" + n + "颗金豆");
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
