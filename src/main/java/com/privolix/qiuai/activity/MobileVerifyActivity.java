package com.privolix.qiuai.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.dao.UserDao;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.handler.MobileVerifyHandler;
import com.privolix.qiuai.runnable.MobileVerifyRunnable;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;
import com.privolix.qiuai.util.StringUtil;
import com.privolix.qiuai.util.ThreadUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机验证
 * 
 * 
 */
public class MobileVerifyActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {

	MobileVerifyHandler verifyHandler;

	TextView title;
	EditText phone;
	EditText vaild;
	Button getcode, getVerifi, post;
	TextView msg_text, textView, tv_phone;
	LinearLayout first_layout, second_layout;

	ImageView back;

	Timer timer;

	/**
	 * Seconds left before a resend is allowed. The timer thread counts it down, and it is reset to
	 * 60 when the countdown ends or the user goes back.
	 */
	int secondCount = 60;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {

				// Ticks start one second after sending, so the first label reads 59. At 0 the
				// button is re-enabled and the timer stopped.
				if (secondCount > 0) {
					getVerifi.setBackgroundResource(R.drawable.button_gray);
					getVerifi.setText(String.format("%d秒后重新获取",
							secondCount));

				} else {
					getVerifi.setTextColor(getResources().getColor(
							R.color.white));
					getVerifi.setBackgroundResource(R.drawable.aus_btn_bg);
					getVerifi.setEnabled(true);
					getVerifi.setText("重新获取");
					timer.cancel();
					timer.purge();
					secondCount = 60;
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.aus_mobile);
		this.initView();
	}

	private void initView() {

		this.textView = (TextView) findViewById(R.id.textView);
		textView.setText("验证手机号码将为您获得更多曝光及回复，验证成功后你将获得专属图标展示");
		Drawable drawable = getResources().getDrawable(R.drawable.aut_phone_p);
		// ImageSpan sizes the image from its bounds, so they are set to the intrinsic size first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		// "[smile]" is a placeholder. The span below covers exactly its 7 characters, so the icon
		// is drawn after the text in place of them.
		SpannableString ss = new SpannableString(textView.getText().toString()
				+ "[smile]");
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		ss.setSpan(span, textView.getText().length(), textView.getText()
				.length() + "[smile]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		textView.setText(ss);

		this.title = (TextView) findViewById(R.id.title_name);
		title.setText("手机验证");
		this.back = (ImageView) findViewById(R.id.back);

		/* ************手机号 ************/
		this.phone = (EditText) findViewById(R.id.phone);
		this.phone.addTextChangedListener(this);
		this.vaild = (EditText) findViewById(R.id.vaild);

		this.getcode = (Button) findViewById(R.id.getcode);
		this.getVerifi = (Button) findViewById(R.id.getVerifi);
		post = (Button) findViewById(R.id.post);

		msg_text = (TextView) findViewById(R.id.msg_text);
		first_layout = (LinearLayout) findViewById(R.id.first_layout);
		second_layout = (LinearLayout) findViewById(R.id.second_layout);
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		/* ************初始化事件 ************/

		this.back.setOnClickListener(this);
		this.getcode.setOnClickListener(this);
		this.getVerifi.setOnClickListener(this);
		this.post.setOnClickListener(this);

		verifyHandler = new MobileVerifyHandler(this);

	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// On the code-entry step, back returns to the phone step instead of closing.
			if (second_layout.isShown()) {
				this.goBack();
			} else {
				this.finish();
			}
			break;

		case R.id.getcode: {

			// Only this first request checks the number. getVerifi sends again for whatever is
			// already in the field.
			if (!StringUtil.isMobileNO(phone.getText().toString().trim())) {
				Toast.makeText(MobileVerifyActivity.this, "请输入正确的手机号码",
						Toast.LENGTH_SHORT).show();
				return;
			}

			new SendTask().execute();
		}
			break;

		case R.id.getVerifi: {
			Toast.makeText(MobileVerifyActivity.this, "获取验证码",
					Toast.LENGTH_SHORT).show();
			new SendTask().execute();
		}
			break;

		case R.id.post: {
			// Verification runs off the main thread, and MobileVerifyHandler receives the outcome.
			if (StringUtil.isNotBlank(vaild.getText().toString().trim())) {
				ThreadUtil.execute(new MobileVerifyRunnable(phone.getText().toString().trim(), vaild.getText()
						.toString().trim(), verifyHandler));
			} else {
				Toast.makeText(MobileVerifyActivity.this, "验证码不能为空",
						Toast.LENGTH_SHORT).show();
			}
		}

			break;
		}
	}

	/**
	 * Stores only uid, the verified flag and the number, then mirrors them on F.user so the
	 * in-memory user matches the stored one.
	 */
	public void success() {
		UserDo user = new UserDo();
		user.setUid(F.user.getUid());
		user.setVPhone(true);
		user.setPhone(phone.getText().toString().trim());

		UserDao dao = new UserDao(F.APPLICATION);
		dao.updateUser(user);

		F.user.setVPhone(true);
		F.user.setPhone(phone.getText().toString().trim());

		this.finish();
	}

	/**
	 * Requests a code for the number in the phone field. The loading dialog is dismissed on every
	 * outcome. A null result means sending failed, and isError is shown as the number already
	 * being bound.
	 */
	class SendTask extends AsyncTask<Void, Integer, AusResultDo> {

		@Override
		protected AusResultDo doInBackground(Void... params) {

			return UserService.getInstance().requestVaild(F.user.getUid(),
					F.user.getSkey(),
					phone.getText().toString().trim());
		}

		@Override
		protected void onPostExecute(AusResultDo result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			if (result == null) {
				Toast.makeText(MobileVerifyActivity.this, "发送验证码失败",
						Toast.LENGTH_SHORT).show();
			} else {

				if (!result.isError()) {

					// Switches to the code step and locks resend until the countdown ends.
					first_layout.setVisibility(View.GONE);
					second_layout.setVisibility(View.VISIBLE);
					// 设置getVerifi 为不可点
					getVerifi.setEnabled(false);
					msg_text.setText("已发送验证码至"
							+ phone.getText().toString().trim() + "，请耐心等待");

					// First tick after 1 s, then every 1 s. Each tick decrements secondCount and
					// posts message 0.
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							secondCount--;
							handler.sendEmptyMessage(0);
						}
					}, 1000, 1000);// 1S后执行任务,每1S执行一次
				} else {
					Toast.makeText(MobileVerifyActivity.this, "该手机号码已被绑定，请更换重试",
							Toast.LENGTH_SHORT).show();

				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MobileVerifyActivity.this.showLoadingDialog("加载中...");
		}
	}

	/**
	 * Stops any running countdown and resets it, so a later send starts again from 60.
	 */
	private void goBack() {
		second_layout.setVisibility(View.GONE);
		if (null != timer) {
			timer.cancel();
			timer.purge();
			secondCount = 60;
		}
		first_layout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A countdown still running stops with the screen.
		if (null != timer)
			timer.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; other keys return false.
		boolean handled = true;
		Log.d("MainActivity", "keydown:" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (second_layout.isShown()) {
				goBack();
			} else {
				finish();
			}
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// The preview adds two spaces after indices 2, 6 and 10, e.g. "13812345678" shows as "138
		// 1234  5678  ".
		if (s.toString().length() > 0) {

			tv_phone.setVisibility(View.VISIBLE);

			char[] temp = s.toString().toCharArray();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < temp.length; i++) {
				if (i % 4 == 2) {
					sb.append(temp[i] + "  ");
				} else {
					sb.append(temp[i]);
				}
			}

			tv_phone.setText(sb.toString());
		} else {
			tv_phone.setVisibility(View.GONE);
		}

	}
}
