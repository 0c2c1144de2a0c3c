/*
 * Decodes the interest bit set, in which each InterestEnum item owns one bit from 1 up to 1<<9.
 * rstToInterests collects the items whose bit is set, in definition order, and getInterestDesc
 * joins their labels. For example, 5 is 1|4, which gives TRAVEL and MOVIE and the text 旅游、电影.
 */
package com.privolix.qiuai.dao.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣爱好：用户的interest是一个位集，每种兴趣占一位
 */
public class InterestWrap {

	public enum InterestEnum {
		TRAVEL(1, "旅游"), MUSIC(1 << 1, "音乐"), MOVIE(1 << 2, "电影"), SPORT(1 << 3, "运动"),
		FOOD(1 << 4, "美食"), READING(1 << 5, "阅读"), GAME(1 << 6, "游戏"), PHOTO(1 << 7, "摄影"),
		SHOPPING(1 << 8, "购物"), PET(1 << 9, "宠物");
		/** 该兴趣所占的位 */
		public Integer key;
		public String value;

		private InterestEnum(Integer key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	/**
	 * 位集中包含的兴趣，按定义顺序；null或0为空表
	 */
	public static List<InterestEnum> rstToInterests(Integer interest) {
		List<InterestEnum> rst = new ArrayList<>();
		if (interest == null) {
			return rst;
		}
		for (InterestEnum item : InterestEnum.values()) {
			// Bits above 1<<9 match no item and are ignored, so stray set bits never cause an
			// error.
			if ((interest & item.key) != 0) {
				rst.add(item);
			}
		}
		return rst;
	}

	/**
	 * 兴趣文字，以"、"分隔
	 */
	public static String getInterestDesc(Integer interest) {
		StringBuilder sb = new StringBuilder();
		for (InterestEnum item : rstToInterests(interest)) {
			// The separator goes before every label except the first, so no 、 is left trailing. An
			// empty list yields an empty string.
			if (sb.length() > 0) {
				sb.append("、");
			}
			sb.append(item.value);
		}
		return sb.toString();
	}
}
