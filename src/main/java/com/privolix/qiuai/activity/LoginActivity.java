/*
 * Logs in with account and password. Both must be non-empty after trimming; then a loading dialog
 * shows and LoginRunnable runs on a worker thread, reporting through LoginHandler. The other
 * buttons open password recovery and the two registration screens. The static instance points at
 * the live screen: onCreate sets it, and onDestroy clears it.
 */
package com.privolix.qiuai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.privolix.qiuai.R;
import com.privolix.qiuai.handler.LoginHandler;
import com.privolix.qiuai.runnable.LoginRunnable;
import com.privolix.qiuai.util.ThreadUtil;

/**
 * 账号登录: account (the uid) and password. Opened from the landing's "login" and after logout;
 * links to finding the password and to registration.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/** The live login screen, for registration screens that close it; null when none. */
	public static LoginActivity instance = null;

	private EditText account;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set on every create, so the most recently created login screen is the one other screens
		// can reach.
		instance = this;
		setContentView(R.layout.activity_login);
		account = (EditText) findViewById(R.id.account);
		password = (EditText) findViewById(R.id.password);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.find_pass).setOnClickListener(this);
		findViewById(R.id.fast_register).setOnClickListener(this);
		findViewById(R.id.account_register).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Cleared only while it still points here, so a newer login screen created before this one
		// is destroyed keeps its reference.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Both fields are trimmed, so input made only of spaces counts as empty, and the
			// password is sent without surrounding spaces.
			String a = account.getText().toString().trim();
			String p = password.getText().toString().trim();
			if (a.equals("")) {
				Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (p.equals("")) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			showClipLoadingDialog("正在登录...");
			// onClick runs on the main thread, so Looper.myLooper() is the main looper and
			// LoginHandler delivers its result there.
			ThreadUtil.execute(new LoginRunnable(a, p, new LoginHandler(Looper.myLooper(), this)));
			break;
		case R.id.find_pass:
			startActivity(new Intent(this, FindMyPassActivity.class));
			break;
		case R.id.fast_register:
			startActivity(new Intent(this, NewRegisterActivity.class));
			break;
		case R.id.account_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
