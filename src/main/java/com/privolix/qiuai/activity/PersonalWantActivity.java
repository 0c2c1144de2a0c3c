/*
 * Edits the partner conditions of the current user. onCreate reads the stored UserWantDo for
 * F.user's uid, builds the province, education and income option lists, and fills the spinners and
 * number fields from that record. onClick reads the form into a new UserWantDo and rejects a
 * reversed age or height range with a toast. It then hands the record to AmUserInfoRunnable on a
 * worker thread, with a PersonalWantHandler on this thread's looper. Selectors maps spinner rows
 * to keys through the option lists kept in fields, so those lists must be the same ones bound in
 * onCreate.
 */
package com.privolix.qiuai.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.dao.LocationDao;
import com.privolix.qiuai.dao.SelectorDo;
import com.privolix.qiuai.dao.domain.LocationDo;
import com.privolix.qiuai.dao.domain.UserWantDo;
import com.privolix.qiuai.dao.enums.EduEnum;
import com.privolix.qiuai.dao.enums.IncomeEnum;
import com.privolix.qiuai.dao.orm.FinalDb;
import com.privolix.qiuai.handler.PersonalWantHandler;
import com.privolix.qiuai.runnable.AmUserInfoRunnable;
import com.privolix.qiuai.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 择偶条件: province, age and height ranges, lowest education and income of the wanted partner.
 * A blank or "不限" field sets no condition; the stored expectations fill the form.
 */
public class PersonalWantActivity extends BaseActivity implements View.OnClickListener {

	private EditText minAge, maxAge, minHeight, maxHeight;
	private Spinner province, edu, income;
	/**
	 * Kept after binding because Selectors.key reads the key at spinner position minus one from
	 * these same lists.
	 */
	private List<SelectorDo> provinces, edus, incomes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_want);
		minAge = (EditText) findViewById(R.id.min_age);
		maxAge = (EditText) findViewById(R.id.max_age);
		minHeight = (EditText) findViewById(R.id.min_height);
		maxHeight = (EditText) findViewById(R.id.max_height);
		province = (Spinner) findViewById(R.id.province);
		edu = (Spinner) findViewById(R.id.edu);
		income = (Spinner) findViewById(R.id.income);
		findViewById(R.id.btn_submit).setOnClickListener(this);

		// With no stored row for the uid, a blank UserWantDo is used, so every spinner starts on
		// "不限" and every number field stays empty.
		UserWantDo want = FinalDb.create(this).findById(UserWantDo.class, F.user.getUid());
		if (want == null)
			want = new UserWantDo();
		provinces = new ArrayList<SelectorDo>();
		for (LocationDo location : new LocationDao(this).getProvinces())
			provinces.add(new SelectorDo(location.getCode(), location.getName()));
		edus = EduEnum.DEFAULT.getSelectors();
		incomes = IncomeEnum.DEFAULT.getSelectors();
		Selectors.bind(this, province, "不限", provinces, want.getProvince());
		Selectors.bind(this, edu, "不限", edus, want.getMinEdu());
		Selectors.bind(this, income, "不限", incomes, want.getMinIncome());
		show(minAge, want.getMinAge());
		show(maxAge, want.getMaxAge());
		show(minHeight, want.getMinHeight());
		show(maxHeight, want.getMaxHeight());
	}

	/**
	 * Null, zero or a negative value leaves the field blank. A stored 0 therefore shows the same
	 * as no condition.
	 */
	private static void show(EditText field, Integer value) {
		if (value != null && value > 0)
			field.setText(value.toString());
	}

	/** The number in the field, null when blank. */
	private static Integer number(EditText field) {
		String text = field.getText().toString().trim();
		return text.equals("") ? null : Integer.valueOf(text);
	}

	@Override
	public void onClick(View v) {
		UserWantDo want = new UserWantDo();
		want.setUid(F.user.getUid());
		want.setMinAge(number(minAge));
		want.setMaxAge(number(maxAge));
		want.setMinHeight(number(minHeight));
		want.setMaxHeight(number(maxHeight));
		// The check applies only when both ends are filled. Min 30 with max 25 stops here, but min
		// 30 with a blank max passes.
		if (want.getMinAge() != null && want.getMaxAge() != null && want.getMinAge() > want.getMaxAge()) {
			Toast.makeText(this, "最小年龄不能大于最大年龄", Toast.LENGTH_SHORT).show();
			return;
		}
		if (want.getMinHeight() != null && want.getMaxHeight() != null && want.getMinHeight() > want.getMaxHeight()) {
			Toast.makeText(this, "最低身高不能大于最高身高", Toast.LENGTH_SHORT).show();
			return;
		}
		// The "不限" row gives null here, so an untouched spinner sends no condition for that field.
		want.setProvince(Selectors.key(province, provinces));
		want.setMinEdu(Selectors.key(edu, edus));
		want.setMinIncome(Selectors.key(income, incomes));
		// The handler is built on this thread's looper, so the reply is handled on the UI thread
		// that opened the loading dialog.
		showLoadingDialog("提交中...");
		// AmUserInfoRunnable keeps the expectations the server took in the local table.
		ThreadUtil.execute(new AmUserInfoRunnable(null, want, null, new PersonalWantHandler(Looper.myLooper(), this)));
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
