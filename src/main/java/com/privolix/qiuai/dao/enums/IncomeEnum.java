/*
 * Maps monthly income bands, keys 0 to 5, to labels, with 0 as DEFAULT. UserWantDo.minIncome
 * stores one of these keys, and getIncome converts it back: 5 gives E and 6 gives DEFAULT.
 * getSelectors offers keys 1 to 5 in ascending band order.
 */
package com.privolix.qiuai.dao.enums;

import com.privolix.qiuai.dao.ISelector;
import com.privolix.qiuai.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 月收入
 */
public enum IncomeEnum implements ISelector {
	DEFAULT(0, "不想填写"), A(1, "2000元以下"), B(2, "2000-5000元"), C(3, "5000-10000元"), D(4, "10000-20000元"), E(5, "20000元以上");
	public Integer key;
	public String value;

	private IncomeEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Null or unmatched keys fall back to DEFAULT, so this never returns null.
	 */
	public static IncomeEnum getIncome(Integer key) {
		if (key != null) {
			for (IncomeEnum item : IncomeEnum.values()) {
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
		for (IncomeEnum item : IncomeEnum.values()) {
			if (item != DEFAULT) {
				// Builds a fresh list on every call, in declaration order.
				selectors.add(new SelectorDo(item.key, item.value));
			}
		}
		return selectors;
	}

}
