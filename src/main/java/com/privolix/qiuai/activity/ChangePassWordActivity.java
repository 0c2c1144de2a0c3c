/*
 * Checks the three fields on the main thread, then sends the old and new passwords through
 * ChangePassRunnable on a worker. ChangePassHandler calls changeSuccess when the change goes
 * through. Between the two steps the new password waits in sentPass, so the local copies get
 * exactly what was sent.
 */
package com.privolix.qiuai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.dao.UserDao;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.handler.ChangePassHandler;
import com.privolix.qiuai.runnable.ChangePassRunnable;
import com.privolix.qiuai.util.ThreadUtil;

/**
 * 修改密码: the old password, then the new one twice.
 */
public class ChangePassWordActivity extends BaseActivity implements View.OnClickListener {

	private EditText oldPass, newPass, confirmPass;
	private ChangePassHandler handler;
	/** The new password of the request under way. */
	private String sentPass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass);
		oldPass = (EditText) findViewById(R.id.old_pass);
		newPass = (EditText) findViewById(R.id.new_pass);
		confirmPass = (EditText) findViewById(R.id.confirm_pass);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		handler = new ChangePassHandler(this);
	}

	@Override
	public void onClick(View v) {
		// Both values are trimmed, so leading or trailing spaces never become part of a password.
		String o = oldPass.getText().toString().trim();
		String n = newPass.getText().toString().trim();
		if (o.equals("")) {
			Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The length is counted after trimming: "abc12" (5 characters) is rejected and "abc123"
		// passes.
		if (n.length() < 6) {
			Toast.makeText(this, "新密码至少6位", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!n.equals(confirmPass.getText().toString().trim())) {
			Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		sentPass = n;
		showLoadingDialog("提交中...");
		ThreadUtil.execute(new ChangePassRunnable(o, n, handler));
	}

	/** The new password goes onto F.user and the local user row. */
	public void changeSuccess() {
		dismissLoadingDialog();
		F.user.setPassword(sentPass);
		// updateUser gets a fresh UserDo with only uid and password set, not F.user itself.
		UserDo row = new UserDo();
		row.setUid(F.user.getUid());
		row.setPassword(sentPass);
		new UserDao(this).updateUser(row);
		Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
