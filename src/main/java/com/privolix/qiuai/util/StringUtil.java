/*
 * Null-tolerant string predicates built on precompiled patterns, an HTML tag stripper, and a
 * profile completeness count. percent reads the global F.user and queries UserPhotoDao on the
 * calling thread, so it needs a logged-in user. It leaves to isFilled the choice of whether each
 * field counts, which depends on the value's type.
 */
package com.privolix.qiuai.util;

import android.content.Context;

import com.privolix.qiuai.F;
import com.privolix.qiuai.dao.UserPhotoDao;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.dao.domain.UserPhotoDo;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Text tests and conversions, and the profile completeness score.
 */
public class StringUtil {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * At most nine digits keeps every match within int range (999999999 < 2147483647). A leading
	 * minus is allowed; "+5", "1.0" and "1e3" fail.
	 */
	private static final Pattern NUMERIC = Pattern.compile("^-?\\d{1,9}$");
	private static final Pattern TAG = Pattern.compile("<[^>]*>");

	/** Photos counted by percent at most. */
	private static final int MAX_PHOTOS = 6;

	public static boolean isBlank(String str) {
		// trim() strips characters up to the space character, so "\t\n " is blank.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/** An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/** True when the value's text is a whole number that fits an int; false for null. */
	public static boolean isNumeric(Object value) {
		return value != null && NUMERIC.matcher(value.toString().trim()).matches();
	}

	/** The text without HTML tags and with the common entities decoded. */
	public static String deHtml(String html) {
		if (html == null) {
			return null;
		}
		// "&amp;" is replaced last, so "&amp;lt;" becomes the text "&lt;" rather than "<".
		return TAG.matcher(html).replaceAll("").replace("&nbsp;", " ").replace("&lt;", "<")
				.replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
	}

	/**
	 * Completeness score of F.user, from 0 to 37: one point for each of the 26 profile fields
	 * that is filled, one for each of the 5 verifications that passed (phone, and id card, car,
	 * education, house at state 3), and one for each stored photo up to 6.
	 */
	public static int percent(Context context) {
		UserDo u = F.user;
		// u must not be null here, or the first getter throws a NullPointerException.
		Object[] fields = { u.getNick(), u.getFace(), u.getSex(), u.getBirth(), u.getProvince(), u.getCity(),
				u.getDistrict(), u.getHeight(), u.getWeight(), u.getBlood(), u.getJob(), u.getIncome(),
				u.getBeauty(), u.getHouse(), u.getMarry(), u.getWantBaby(), u.getRmtLove(), u.getMsex(),
				u.getWithFamily(), u.getLike(), u.getInterest(), u.getPersonal(), u.getSummary(), u.getQq(),
				u.getWechat(), u.getPhone() };
		int count = 0;
		for (Object field : fields) {
			if (isFilled(field)) {
				count++;
			}
		}
		if (Boolean.TRUE.equals(u.getVPhone())) {
			count++;
		}
		Integer[] states = { u.getVVId(), u.getVCar(), u.getVEdu(), u.getVHouse() };
		for (Integer state : states) {
			// Only state 3 scores; any other state, or null, adds nothing.
			if (state != null && state.intValue() == 3) {
				count++;
			}
		}
		List<UserPhotoDo> photos = new UserPhotoDao(context).getUserPhotos(u.getUid());
		if (photos != null) {
			// Example: 8 stored photos add 6 and 2 photos add 2; a null list adds nothing.
			count += Math.min(photos.size(), MAX_PHOTOS);
		}
		return count;
	}

	/**
	 * String fields count when not blank and numbers when non-zero. Any other type counts when
	 * non-null, so a Boolean false is filled.
	 */
	private static boolean isFilled(Object field) {
		if (field instanceof String) {
			return isNotBlank((String) field);
		}
		if (field instanceof Number) {
			return NumericUtil.isNotNullOr0((Number) field);
		}
		return field != null;
	}
}
