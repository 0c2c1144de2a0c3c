package com.privolix.qiuai.activity;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.handler.VipInfoHandler;
import com.privolix.qiuai.runnable.VipInfoRunnable;
import com.privolix.qiuai.util.ThreadUtil;

/**
 * 爱情树: the tree bears the user's 金豆 (coins). The count is fetched from the server with the
 * membership (VipInfoHandler puts it on F.user) and shown.
 */
public class Tab5LoveActivity extends BaseActivity {

	private TextView coin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_love_tree);
		coin = (TextView) findViewById(R.id.coin);
		showCoin();
		ThreadUtil.execute(new VipInfoRunnable(new VipInfoHandler(Looper.myLooper(), this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == VipInfoHandler.SUCCESS) {
					showCoin();
				} else {
					showToast("加载失败");
				}
			}
		}));
	}

	private void showCoin() {
		int n = F.user.getCoin() == null ? 0 : F.user.getCoin();
		coin.setText("你的爱情树已结出" + n + "颗金豆");
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
