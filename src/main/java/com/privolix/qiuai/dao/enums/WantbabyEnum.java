/*
 * Maps keys 0 to 3 to labels for whether a user wants children, with 0 as DEFAULT for a declined
 * answer. getWantBaby scans values() in order, so 1 gives A and null gives DEFAULT. getSelectors
 * offers keys 1 to 3.
 */
package com.privolix.qiuai.dao.enums;

import com.privolix.qiuai.dao.ISelector;
import com.privolix.qiuai.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 将来想要孩子吗
 */
public enum WantbabyEnum implements ISelector {
	DEFAULT(0, "不想填写"), A(1, "想要"), B(2, "不想要"), C(3, "还没想好");
	public Integer key;
	public String value;

	private WantbabyEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Null or unmatched keys fall back to DEFAULT, so this never returns null.
	 */
	public static WantbabyEnum getWantBaby(Integer key) {
		if (key != null) {
			for (WantbabyEnum item : WantbabyEnum.values()) {
				// equals compares by value, so any Integer holding the same number matches.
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
		for (WantbabyEnum item : WantbabyEnum.values()) {
			if (item != DEFAULT) {
				selectors.add(new SelectorDo(item.key, item.value));
			}
		}
		return selectors;
	}

}
