/*
 * Builds the greeting text sent for a user from that user's profile. greetSb appends a part only
 * for each value that is set. age turns the birth timestamp into whole years, and place looks up
 * the province and city names through LocationDao.
 */
package com.privolix.qiuai.manager.impl;

import com.privolix.qiuai.F;
import com.privolix.qiuai.dao.LocationDao;
import com.privolix.qiuai.dao.domain.LocationDo;
import com.privolix.qiuai.dao.domain.UserDo;

import java.util.Calendar;

/**
 * The greeting text a user sends with "打招呼"/"心动", built from that user's own profile: nick,
 * age, height and home town, each only when set.
 */
public class InfoSayHello {

	public static String greetSb(UserDo me) {
		StringBuilder sb = new StringBuilder("你好，我是");
		// Without a nick the uid is used, so the greeting never begins with "null".
		sb.append(me.getNick() != null ? me.getNick() : me.getUid());
		// A birth or height of 0 is treated like a missing value and leaves that part out.
		if (me.getBirth() != null && me.getBirth() != 0) {
			sb.append("，今年").append(age(me.getBirth())).append("岁");
		}
		if (me.getHeight() != null && me.getHeight() != 0) {
			sb.append("，身高").append(me.getHeight()).append("cm");
		}
		String place = place(me);
		if (place.length() > 0) {
			sb.append("，在").append(place);
		}
		sb.append("。看了你的资料很喜欢，想和你认识一下，可以聊聊吗？");
		return sb.toString();
	}

	/** Full years from birth (ms) to today. */
	private static int age(long birth) {
		Calendar born = Calendar.getInstance();
		born.setTimeInMillis(birth);
		Calendar now = Calendar.getInstance();
		int years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		// When this year's day number has not yet reached the birth day number, one year is taken
		// off. Example: born day 200 of 1990, today day 150 of 2020 gives 30 - 1 = 29.
		if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR))
			years--;
		return years;
	}

	/** Province and city names, as far as they are known. */
	private static String place(UserDo me) {
		StringBuilder sb = new StringBuilder();
		LocationDao dao = new LocationDao(F.APPLICATION);
		LocationDo province = dao.getLocation(me.getProvince());
		LocationDo city = dao.getLocation(me.getCity());
		if (province != null)
			sb.append(province.getName());
		// The city is dropped when its name starts with the province name, so a province
		// "Shanghai" with city "Shanghai City" appends only "Shanghai". Without a province the
		// city is always appended.
		if (city != null && (province == null || !city.getName().startsWith(province.getName())))
			sb.append(city.getName());
		return sb.toString();
	}
}
