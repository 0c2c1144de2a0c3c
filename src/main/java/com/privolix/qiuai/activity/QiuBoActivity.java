/*
 * A single button sends the user's greeting, built by InfoSayHello.greetSb from F.user, through
 * BombRunnable. The handler is a BombHandler subclass: it handles BombRunnable.ERROR itself and
 * passes every other message to BombHandler. success is public so the code handling the result can
 * call it.
 */
package com.privolix.qiuai.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.handler.BombHandler;
import com.privolix.qiuai.manager.impl.InfoSayHello;
import com.privolix.qiuai.runnable.BombRunnable;
import com.privolix.qiuai.util.StringUtil;
import com.privolix.qiuai.util.ThreadUtil;

/**
 * 轰炸 (bomb): once a day the user's greeting goes to the users of the other sex who logged in
 * last. BombHandler reports success, or the time left when today's bomb is used up.
 */
public class QiuBoActivity extends BaseActivity implements View.OnClickListener {

	private Button go;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiubo);
		((TextView) findViewById(R.id.title_name)).setText("轰炸");
		findViewById(R.id.back).setOnClickListener(this);
		go = (Button) findViewById(R.id.qiubo_go);
		go.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.qiubo_go:
			// Disabling the button before the request stops a second tap from sending another one.
			// Only the ERROR branch enables it again.
			go.setEnabled(false);
			// A failed request is not one of BombHandler's codes: it enables the button again and
			// shows the reason.
			BombHandler handler = new BombHandler(this) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == BombRunnable.ERROR) {
						go.setEnabled(true);
						// A null or blank reason falls back to the generic retry text.
						showToast(StringUtil.isBlank((String) msg.obj) ? "请求失败，请重试" : (String) msg.obj);
					} else {
						super.handleMessage(msg);
					}
				}
			};
			ThreadUtil.execute(new BombRunnable(InfoSayHello.greetSb(F.user), handler));
			break;
		}
	}

	/** Today's bomb went out; the button stays off until tomorrow's visit. */
	public void success() {
		// The button is not enabled again, so it stays off for the rest of this screen.
		go.setText(R.string.screens_b_qiubo_done);
		showToast("轰炸成功，已向异性打招呼");
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
