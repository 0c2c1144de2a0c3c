/*
 * Maps occupation keys 0 to 10 to labels, with 0 as DEFAULT for a declined answer. getJob scans
 * values() linearly, so 10 gives J and 11 gives DEFAULT. getSelectors offers the ten keys 1 to 10
 * in declaration order.
 */
package com.privolix.qiuai.dao.enums;

import com.privolix.qiuai.dao.ISelector;
import com.privolix.qiuai.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 职业
 */
public enum JobEnum implements ISelector {
	DEFAULT(0, "不想填写"), A(1, "学生"), B(2, "公务员"), C(3, "企业职员"), D(4, "教师"), E(5, "医生"), F(6, "工程师"), G(7, "销售"), H(8, "个体经营"), I(9, "自由职业"), J(10, "其他");
	public Integer key;
	public String value;

	private JobEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Null or unmatched keys fall back to DEFAULT, so this never returns null.
	 */
	public static JobEnum getJob(Integer key) {
		if (key != null) {
			for (JobEnum item : JobEnum.values()) {
				// Uses equals rather than ==, so the match depends on the numeric value and not on
				// which Integer object was passed.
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
		for (JobEnum item : JobEnum.values()) {
			if (item != DEFAULT) {
				selectors.add(new SelectorDo(item.key, item.value));
			}
		}
		return selectors;
	}

}
