/*
 * Maps housing keys 0 to 4 to labels, with 0 as DEFAULT for a declined answer. getHouse does a
 * linear scan, so 2 gives B and 7 gives DEFAULT. getSelectors offers keys 1 to 4 for a picker.
 */
package com.privolix.qiuai.dao.enums;

import com.privolix.qiuai.dao.ISelector;
import com.privolix.qiuai.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 住房情况
 */
public enum HouseEnum implements ISelector {
	DEFAULT(0, "不想填写"), A(1, "已购房"), B(2, "租房"), C(3, "与父母同住"), D(4, "单位宿舍");
	public Integer key;
	public String value;

	private HouseEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Null or unmatched keys fall back to DEFAULT, so this never returns null.
	 */
	public static HouseEnum getHouse(Integer key) {
		if (key != null) {
			for (HouseEnum item : HouseEnum.values()) {
				// Comparison is by value through equals, so boxed keys from any source match.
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
		for (HouseEnum item : HouseEnum.values()) {
			if (item != DEFAULT) {
				selectors.add(new SelectorDo(item.key, item.value));
			}
		}
		return selectors;
	}

}
