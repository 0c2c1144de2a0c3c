/*
 * Maps marriage-timing keys 0 to 4 to labels, with 0 as DEFAULT for a declined answer. getMarry
 * scans values() linearly, so 2 gives B and null gives DEFAULT. getSelectors offers keys 1 to 4 in
 * declaration order.
 */
package com.privolix.qiuai.dao.enums;

import com.privolix.qiuai.dao.ISelector;
import com.privolix.qiuai.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 婚姻态度
 */
public enum MarryEnum implements ISelector {
	DEFAULT(0, "不想填写"), A(1, "希望尽快结婚"), B(2, "一两年内结婚"), C(3, "三年内结婚"), D(4, "顺其自然");
	public Integer key;
	public String value;

	private MarryEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Null or unmatched keys fall back to DEFAULT, so this never returns null.
	 */
	public static MarryEnum getMarry(Integer key) {
		if (key != null) {
			for (MarryEnum item : MarryEnum.values()) {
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
		for (MarryEnum item : MarryEnum.values()) {
			if (item != DEFAULT) {
				// Each call builds a new list, so callers may change it freely.
				selectors.add(new SelectorDo(item.key, item.value));
			}
		}
		return selectors;
	}

}
