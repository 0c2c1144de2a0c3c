/*
 * Sends a phone number to FindMyPassRunnable on a worker thread, but only after a format check.
 * The single FindMyPassHandler is made in onCreate and reused for every submit. success closes the
 * screen.
 */
package com.privolix.qiuai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.privolix.qiuai.R;
import com.privolix.qiuai.handler.FindMyPassHandler;
import com.privolix.qiuai.runnable.FindMyPassRunnable;
import com.privolix.qiuai.util.StringUtil;
import com.privolix.qiuai.util.ThreadUtil;

/**
 * 找回密码: the server sends account and password to the verified phone number.
 */
public class FindMyPassActivity extends BaseActivity implements View.OnClickListener {

	private EditText phone;
	private FindMyPassHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_my_pass);
		phone = (EditText) findViewById(R.id.phone);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		handler = new FindMyPassHandler(this);
	}

	@Override
	public void onClick(View v) {
		// Surrounding spaces are trimmed before the check. If isMobileNO rejects the number, a
		// toast appears and no request is made.
		String number = phone.getText().toString().trim();
		if (!StringUtil.isMobileNO(number)) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		ThreadUtil.execute(new FindMyPassRunnable(number, handler));
	}

	/** The message is on its way; back to the login screen. */
	public void success() {
		finish();
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
