/*
 * Maps keys 0 to 5 to labels for the type of man a user likes, with 0 as DEFAULT for a declined
 * answer. getItem scans values() in order, so 5 gives E and 8 gives DEFAULT. getSelectors offers
 * keys 1 to 5 for a picker.
 */
package com.privolix.qiuai.dao.enums;

import com.privolix.qiuai.dao.ISelector;
import com.privolix.qiuai.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 喜欢的男性类型（女性用户填写）
 */
public enum LikeMaleEnum implements ISelector {
	DEFAULT(0, "不想填写"), A(1, "成熟稳重"), B(2, "幽默风趣"), C(3, "阳光帅气"), D(4, "温柔体贴"), E(5, "事业有成");
	public Integer key;
	public String value;

	private LikeMaleEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Null or unmatched keys fall back to DEFAULT, so this never returns null.
	 */
	public static LikeMaleEnum getItem(Integer key) {
		if (key != null) {
			for (LikeMaleEnum item : LikeMaleEnum.values()) {
				if (item.key.equals(key)) {
					// equals compares values, so any Integer holding the same number matches.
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
		for (LikeMaleEnum item : LikeMaleEnum.values()) {
			if (item != DEFAULT) {
				selectors.add(new SelectorDo(item.key, item.value));
			}
		}
		return selectors;
	}

}
