/*
 * Registers a new account from a nick, a sex and a city. The city is chosen in a CityDialog and
 * written straight into the shared UserDo. The nick and sex are read on submit after the checks
 * pass, and confirm then asks the user to confirm the sex. Only on that confirmation does
 * RegisterFinalRunnable run, with a RegisterFinalHandler on this thread's looper.
 */
package com.privolix.qiuai.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.widget.CityDialog;
import com.privolix.qiuai.activity.widget.CityPicker;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.handler.RegisterFinalHandler;
import com.privolix.qiuai.runnable.RegisterFinalRunnable;
import com.privolix.qiuai.util.ThreadUtil;

/**
 * 账号注册: nick, sex and city on one page. The sex is confirmed in a dialog that stays open
 * while the account is created; RegisterFinalHandler closes it and opens MainActivity.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText nick;
	private RadioGroup sex;
	private TextView location;
	/**
	 * Collects the city from the dialog and the nick and sex at submit. This same object is passed
	 * to RegisterFinalRunnable.
	 */
	private UserDo register = new UserDo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		nick = (EditText) findViewById(R.id.nick);
		sex = (RadioGroup) findViewById(R.id.sex);
		location = (TextView) findViewById(R.id.location);
		location.setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		// Set once here and sent unchanged with the account.
		register.setBright(6);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location:
			new CityDialog(this).builder().setTitle("选择城市").setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The city picker is carried as the tag of the clicked button.
					CityPicker cityPicker = (CityPicker) v.getTag();
					location.setText(cityPicker.getCity_string());
					register.setProvince(cityPicker.getProvince_code());
					register.setCity(cityPicker.getCity_code());
					register.setDistrict(cityPicker.getCouny_code());
				}
			}).show();
			break;
		case R.id.btn_register:
			String name = nick.getText().toString().trim();
			if (name.equals("")) {
				Toast.makeText(this, "昵称不能为空哦", Toast.LENGTH_SHORT).show();
				return;
			}
			int checked = sex.getCheckedRadioButtonId();
			if (checked == -1) {
				Toast.makeText(this, "请选择您的性别", Toast.LENGTH_SHORT).show();
				return;
			}
			// Province stays null until a city is confirmed in the dialog, so this checks that a
			// city was chosen.
			if (register.getProvince() == null) {
				Toast.makeText(this, "请选择您的城市", Toast.LENGTH_SHORT).show();
				return;
			}
			register.setNick(name);
			// Any checked id other than sex_boy registers as 2.
			register.setSex(checked == R.id.sex_boy ? 1 : 2);
			confirm();
			break;
		}
	}

	private void confirm() {
		String sexStr = register.getSex() == 1 ? "男" : "女";
		showConfirmDialog(null, "当前性别是" + sexStr + ",性别一经确认无法修改，确定注册吗？", "确定注册", "返回", true,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.ok:
							// The dialog stays until the answer arrives; the button is not tapped twice.
							v.setEnabled(false);
							ThreadUtil.execute(new RegisterFinalRunnable(register, new RegisterFinalHandler(Looper
									.myLooper(), RegisterActivity.this)));
							break;
						case R.id.cancle:
							// Cancel closes the dialog without registering. Nick and sex are read
							// again on the next tap.
							dismissDialog();
							break;
						}
					}
				});
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
