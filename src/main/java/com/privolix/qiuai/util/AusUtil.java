/*
 * Builds short profile lines. ageHeightIncome collects the parts that are set, in a fixed order,
 * and join puts SEPARATOR between them, so a missing part leaves no empty slot or doubled
 * separator. getEnoughInfo adds the home, looked up by code through LocationDao. The range helpers
 * treat 0 like null, as unset.
 */
package com.privolix.qiuai.util;

import android.content.Context;
import android.content.Intent;

import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.activity.WebViewActivity;
import com.privolix.qiuai.dao.LocationDao;
import com.privolix.qiuai.dao.domain.LocationDo;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.dao.enums.IncomeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile texts shared by the lists and the profile page, and the in-app web page.
 */
public class AusUtil {

	private static final String SEPARATOR = " | ";

	/**
	 * Age, height and income of the user, e.g. "25岁 | 170cm | 5000-8000元"; unset parts are
	 * left out.
	 */
	public static String getAgeHeightIncome(UserDo user) {
		// A user with nothing set gives "".
		return join(ageHeightIncome(user));
	}

	/**
	 * Age, height, income and home (province and city names) of the user; unset parts are left
	 * out.
	 */
	public static String getEnoughInfo(UserDo user, Context context) {
		List<String> parts = ageHeightIncome(user);
		// A new LocationDao is made per call; codes that are null, 0 or not found are skipped.
		LocationDao locationDao = new LocationDao(context);
		StringBuilder home = new StringBuilder();
		Integer[] codes = { user.getProvince(), user.getCity() };
		for (Integer code : codes) {
			LocationDo location = NumericUtil.isNotNullOr0(code) ? locationDao.getLocation(code) : null;
			if (location != null) {
				// A space goes only between names: with both found the result is province then
				// city, and a province alone gives just its name.
				home.append(home.length() == 0 ? "" : " ").append(location.getName());
			}
		}
		if (home.length() > 0) {
			parts.add(home.toString());
		}
		return join(parts);
	}

	private static List<String> ageHeightIncome(UserDo user) {
		List<String> parts = new ArrayList<String>();
		if (NumericUtil.isNotNullOr0(user.getBirth())) {
			parts.add(DateUtil.birth2Age(user.getBirth()) + "岁");
		}
		if (NumericUtil.isNotNullOr0(user.getHeight())) {
			parts.add(user.getHeight() + "cm");
		}
		if (NumericUtil.isNotNullOr0(user.getIncome())) {
			// The stored income is a code that IncomeEnum turns into its display text.
			parts.add(IncomeEnum.getIncome(user.getIncome()).value);
		}
		return parts;
	}

	private static String join(List<String> parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (sb.length() > 0) {
				sb.append(SEPARATOR);
			}
			sb.append(part);
		}
		return sb.toString();
	}

	/** Wanted age range, e.g. "20-30岁", "20岁以上", "30岁以下" or "不限". */
	public static String getWantAge(Integer minAge, Integer maxAge) {
		return range(minAge, maxAge, "岁");
	}

	/** Wanted height range, e.g. "160-175cm", "160cm以上", "175cm以下" or "不限". */
	public static String getWantHeight(Integer minHeight, Integer maxHeight) {
		return range(minHeight, maxHeight, "cm");
	}

	private static String range(Integer min, Integer max, String unit) {
		// Since 0 counts as unset, min 20 with max 0 takes the min-only branch and gives "20岁以上".
		boolean hasMin = NumericUtil.isNotNullOr0(min);
		boolean hasMax = NumericUtil.isNotNullOr0(max);
		if (hasMin && hasMax) {
			return min + "-" + max + unit;
		}
		if (hasMin) {
			return min + unit + "以上";
		}
		if (hasMax) {
			return max + unit + "以下";
		}
		return "不限";
	}

	/** Opens the url in WebViewActivity. */
	public static void goWebView(BaseActivity activity, String url) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		// The page title is fixed; only the url varies.
		intent.putExtra("title", "详情");
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}
}
