/*
 * Maps education keys 0 to 6 to labels running from the lowest level to the highest, with 0 as
 * DEFAULT. UserWantDo.minEdu stores such a key, and getEdu turns it back: 4 gives D and null gives
 * DEFAULT. getSelectors offers keys 1 to 6.
 */
package com.privolix.qiuai.dao.enums;

import com.privolix.qiuai.dao.ISelector;
import com.privolix.qiuai.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 学历
 */
public enum EduEnum implements ISelector {
	DEFAULT(0, "不想填写"), A(1, "初中及以下"), B(2, "高中/中专"), C(3, "大专"), D(4, "本科"), E(5, "硕士"), F(6, "博士");
	public Integer key;
	public String value;

	private EduEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Null or unmatched keys fall back to DEFAULT, so this never returns null.
	 */
	public static EduEnum getEdu(Integer key) {
		if (key != null) {
			for (EduEnum item : EduEnum.values()) {
				if (item.key.equals(key)) {
					return item;
				}
			}
		}
		return DEFAULT;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<>();
		// DEFAULT is skipped so it is never offered as a choice.
		for (EduEnum item : EduEnum.values()) {
			if (item != DEFAULT) {
				// Each call returns a new list in declaration order, so the picker shows the
				// levels in ascending order.
				selectors.add(new SelectorDo(item.key, item.value));
			}
		}
		return selectors;
	}

}
