/*
 * Maps keys 0 to 5 to labels for the type of woman a user likes, with 0 as DEFAULT for a declined
 * answer. getItem scans values() in order, so 1 gives A and null gives DEFAULT. getSelectors
 * offers keys 1 to 5 for a picker.
 */
package com.privolix.qiuai.dao.enums;

import com.privolix.qiuai.dao.ISelector;
import com.privolix.qiuai.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 喜欢的女性类型（男性用户填写）
 */
public enum LikeFemaleEnum implements ISelector {
	DEFAULT(0, "不想填写"), A(1, "温柔体贴"), B(2, "活泼可爱"), C(3, "成熟知性"), D(4, "小鸟依人"), E(5, "独立自信");
	public Integer key;
	public String value;

	private LikeFemaleEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Null or unmatched keys fall back to DEFAULT, so this never returns null.
	 */
	public static LikeFemaleEnum getItem(Integer key) {
		if (key != null) {
			for (LikeFemaleEnum item : LikeFemaleEnum.values()) {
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
		for (LikeFemaleEnum item : LikeFemaleEnum.values()) {
			if (item != DEFAULT) {
				// Each call builds a new list, so callers may sort or trim it without affecting
				// later calls.
				selectors.add(new SelectorDo(item.key, item.value));
			}
		}
		return selectors;
	}

}
