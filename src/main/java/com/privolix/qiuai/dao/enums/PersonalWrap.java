/*
 * Turns the personal bit set into text, with each PersonalEnum item owning one bit from 1 up to
 * 1<<7. getPersonalDesc walks the items in definition order and appends the label of each one
 * whose bit is set. For example, 6 gives 开朗、幽默.
 */
package com.privolix.qiuai.dao.enums;

/**
 * 个性标签：用户的personal是一个位集，每个标签占一位
 */
public class PersonalWrap {

	public enum PersonalEnum {
		GENTLE(1, "温柔"), CHEERFUL(1 << 1, "开朗"), HUMOROUS(1 << 2, "幽默"), STEADY(1 << 3, "稳重"),
		KIND(1 << 4, "善良"), INDEPENDENT(1 << 5, "独立"), ROMANTIC(1 << 6, "浪漫"), CARING(1 << 7, "体贴");
		/** 该标签所占的位 */
		public Integer key;
		public String value;

		private PersonalEnum(Integer key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	/**
	 * 位集中包含的个性标签文字，以"、"分隔；null或0为空串
	 */
	public static String getPersonalDesc(Integer personal) {
		StringBuilder sb = new StringBuilder();
		if (personal == null) {
			return "";
		}
		for (PersonalEnum item : PersonalEnum.values()) {
			// Bits above 1<<7 match no item and are ignored.
			if ((personal & item.key) != 0) {
				if (sb.length() > 0) {
					sb.append("、");
				}
				sb.append(item.value);
			}
		}
		return sb.toString();
	}
}
