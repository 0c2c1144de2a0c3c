/*
 * Shows non-VIP users only how many people viewed them. LookmeRunnable runs with false on a worker
 * thread. The handler, bound to the main looper, writes the count or a failure text into
 * visitor_count. The button opens BuyVipActivity.
 */
package com.privolix.qiuai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.privolix.qiuai.R;
import com.privolix.qiuai.runnable.LookmeRunnable;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.ThreadUtil;

/**
 * 谁看过我 for members without VIP: how many users viewed my profile, and the VIP offer that
 * shows who they are.
 */
public class LookmeActivity extends BaseActivity {

	private TextView count;

	/** The number of viewers (what 1) or a failure (what -1), result under "key_result". */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AusResultDo rst = (AusResultDo) msg.getData().getSerializable("key_result");
			// Only what 1 with a non-null result shows the count, for example "最近有5人看过你". Any
			// other message, including what 1 with a null result, shows the failure text.
			if (msg.what == 1 && rst.getResut() != null) {
				count.setText("最近有" + rst.getResut() + "人看过你");
			} else {
				count.setText("加载失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookme);
		count = (TextView) findViewById(R.id.visitor_count);
		findViewById(R.id.btn_open_vip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LookmeActivity.this, BuyVipActivity.class));
			}
		});
		// False requests the count form; LookmeVipActivity passes true and gets a JSON list of
		// users instead.
		ThreadUtil.execute(new LookmeRunnable(false, handler));
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
