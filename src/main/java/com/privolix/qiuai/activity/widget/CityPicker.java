/*
 * Builds three NumberPicker wheels in a horizontal row and keeps a list of LocationDo from
 * LocationDao beside each one, so a wheel's value is an index into its list. The province listener
 * reloads cities through showCities, which then reloads counties; the city listener reloads
 * counties only. Every refill sets the wheel back to 0, so after any change the lower wheels show
 * the first child of the new parent.
 */
package com.privolix.qiuai.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.privolix.qiuai.dao.LocationDao;
import com.privolix.qiuai.dao.domain.LocationDo;

import java.util.List;

/**
 * Three wheels, province / city / county, filled from LocationDao. Turning a wheel refills the
 * wheels after it. The first entries are chosen from the start, so the getters always answer.
 */
public class CityPicker extends LinearLayout {

	private final LocationDao locationDao;
	private final NumberPicker provincePicker, cityPicker, countyPicker;
	/**
	 * Each list is replaced whenever its wheel is refilled and stays in step with the names that
	 * wheel shows. The getters index these lists with the wheel values.
	 */
	private List<LocationDo> provinces, cities, counties;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		locationDao = new LocationDao(context);
		provincePicker = addPicker();
		cityPicker = addPicker();
		countyPicker = addPicker();
		provinces = locationDao.getProvinces();
		fill(provincePicker, provinces);
		// Loads the cities and counties of the first province before the listeners are attached,
		// so all three lists are filled by the time the view first appears.
		showCities();
		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				showCities();
			}
		});
		cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				showCounties();
			}
		});
	}

	private NumberPicker addPicker() {
		NumberPicker picker = new NumberPicker(getContext());
		// Wheels only: no keyboard editing of the shown name.
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	/** Shows the names of items on picker, starting at the first. */
	private void fill(NumberPicker picker, List<LocationDo> items) {
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = items.get(i).getName();
		// The old names go first so that a shorter list never meets a larger range.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		// The range runs from 0 to size-1, so a value is a list index; with three cities the wheel
		// runs 0..2. The list must hold at least one entry.
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		// Starts at the first entry, so after a parent changes, the child wheel never points past
		// its new list.
		picker.setValue(0);
		// Called after the range is set, because setting the range resets the wrapping.
		picker.setWrapSelectorWheel(false);
	}

	private void showCities() {
		// The wheel value indexes provinces directly, because fill gave value i the name of item
		// i.
		cities = locationDao.getChildren(provinces.get(provincePicker.getValue()).getCode());
		fill(cityPicker, cities);
		// The city wheel was just reset to 0, so the counties loaded belong to the first city of
		// the new province.
		showCounties();
	}

	private void showCounties() {
		// Reads the city wheel's current value: either the 0 that showCities just set, or the
		// value the user turned it to.
		counties = locationDao.getChildren(cities.get(cityPicker.getValue()).getCode());
		fill(countyPicker, counties);
	}

	private LocationDo province() {
		return provinces.get(provincePicker.getValue());
	}

	private LocationDo city() {
		return cities.get(cityPicker.getValue());
	}

	private LocationDo county() {
		return counties.get(countyPicker.getValue());
	}

	/** "省 市 县区" of the current choice. */
	public String getCity_string() {
		// Joins the three names with single spaces, so names A, B and C give "A B C".
		return province().getName() + " " + city().getName() + " " + county().getName();
	}

	public Integer getProvince_code() {
		return province().getCode();
	}

	public Integer getCity_code() {
		return city().getCode();
	}

	public Integer getCouny_code() {
		return county().getCode();
	}
}
