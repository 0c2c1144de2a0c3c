/*
 * Edits the saved search options: the sex searched for, and a province with an optional city.
 * onCreate reads the SearchDo JSON from PropertiesUtil, or builds a default from F.user, then sets
 * the radio buttons, the whole-province box and the place text. The city dialog writes province
 * and city into the same SearchDo. Save applies the sex and the whole-province choice, stores the
 * JSON, and finishes with RESULT_OK.
 */
package com.privolix.qiuai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.widget.CityDialog;
import com.privolix.qiuai.activity.widget.CityPicker;
import com.privolix.qiuai.dao.LocationDao;
import com.privolix.qiuai.dao.domain.LocationDo;
import com.privolix.qiuai.dao.domain.SearchDo;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.PropertiesUtil;

/**
 * 搜索条件: the sex and the place searched for. Saved as SearchDo JSON under SpKey.searchOption,
 * then RESULT_OK tells the search to reload from it.
 */
public class SearchOptionActivity extends BaseActivity implements View.OnClickListener {

	private RadioGroup sex;
	private TextView location;
	private CheckBox wholeProvince;
	private SearchDo search;
	private LocationDao locationDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_option);
		sex = (RadioGroup) findViewById(R.id.sex);
		location = (TextView) findViewById(R.id.location);
		wholeProvince = (CheckBox) findViewById(R.id.whole_province);
		location.setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		locationDao = new LocationDao(this);

		// The saved options, or the search's own default: the other sex in the user's city.
		search = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.searchOption, null),
				SearchDo.class);
		if (search == null) {
			search = new SearchDo();
			// A user of sex 1 searches for 2, and any other value searches for 1.
			search.setSex(F.user.getSex() == 1 ? (byte) 2 : (byte) 1);
			search.setLocate(F.user.getProvince());
			search.setCity(F.user.getCity());
		}
		// A null sex, or any value other than 1, shows the girl button.
		sex.check(search.getSex() != null && search.getSex() == 1 ? R.id.sex_boy : R.id.sex_girl);
		// A null or 0 city means the whole province, so the box starts checked.
		wholeProvince.setChecked(search.getCity() == null || search.getCity() == 0);
		showLocation();
	}

	/**
	 * A missing province shows "选择地区". A found city is appended after a space. With city 0, only
	 * the province name shows.
	 */
	private void showLocation() {
		LocationDo province = locationDao.getLocation(search.getLocate());
		LocationDo city = locationDao.getLocation(search.getCity());
		String text = province == null ? "选择地区" : province.getName();
		if (city != null)
			text = text + " " + city.getName();
		location.setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location:
			new CityDialog(this).builder().setTitle("选择地区").setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CityPicker cityPicker = (CityPicker) v.getTag();
					search.setLocate(cityPicker.getProvince_code());
					search.setCity(cityPicker.getCity_code());
					// Choosing a place unchecks the box, so the picked city is kept unless the
					// user checks it again.
					wholeProvince.setChecked(false);
					showLocation();
				}
			}).show();
			break;
		case R.id.btn_save:
			search.setSex(sex.getCheckedRadioButtonId() == R.id.sex_boy ? (byte) 1 : (byte) 2);
			// City 0 searches the whole province.
			if (wholeProvince.isChecked())
				search.setCity(0);
			PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.searchOption, JsonUtil.Object2Json(search));
			// The result is set before finish so the caller sees RESULT_OK.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
