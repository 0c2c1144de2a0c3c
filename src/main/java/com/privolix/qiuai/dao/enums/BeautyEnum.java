/*
 * Maps stored charm-feature keys 0 to 7 to labels, with 0 as DEFAULT for a declined answer.
 * getBeauty scans values() in order, so 3 gives C and 9 gives DEFAULT. getSelectors offers keys 1
 * to 7 for a picker.
 */
package com.privolix.qiuai.dao.enums;

import com.privolix.qiuai.dao.ISelector;
import com.privolix.qiuai.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 魅力部位
 */
public enum BeautyEnum implements ISelector {
	DEFAULT(0, "不想填写"), A(1, "眼睛"), B(2, "嘴唇"), C(3, "笑容"), D(4, "头发"), E(5, "双手"), F(6, "双腿"), G(7, "身材");
	public Integer key;
	public String value;

	private BeautyEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Null or unmatched keys fall back to DEFAULT, so this never returns null.
	 */
	public static BeautyEnum getBeauty(Integer key) {
		if (key != null) {
			for (BeautyEnum item : BeautyEnum.values()) {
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
		for (BeautyEnum item : BeautyEnum.values()) {
			if (item != DEFAULT) {
				// Each call builds a new list, so callers may change it without affecting later
				// calls.
				selectors.add(new SelectorDo(item.key, item.value));
			}
		}
		return selectors;
	}

}
