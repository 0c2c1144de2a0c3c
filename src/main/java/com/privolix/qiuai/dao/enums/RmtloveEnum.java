/*
 * Maps long-distance-relationship keys 0 to 3 to labels, with 0 as DEFAULT for a declined answer.
 * getRmtLove scans values() in order, so 2 gives B and 5 gives DEFAULT. getSelectors offers keys 1
 * to 3 for a picker.
 */
package com.privolix.qiuai.dao.enums;

import com.privolix.qiuai.dao.ISelector;
import com.privolix.qiuai.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 恋爱偏好：能否接受异地恋
 */
public enum RmtloveEnum implements ISelector {
	DEFAULT(0, "不想填写"), A(1, "接受异地恋"), B(2, "不接受异地恋"), C(3, "看情况");
	public Integer key;
	public String value;

	private RmtloveEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Null or unmatched keys fall back to DEFAULT, so this never returns null.
	 */
	public static RmtloveEnum getRmtLove(Integer key) {
		if (key != null) {
			for (RmtloveEnum item : RmtloveEnum.values()) {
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
		for (RmtloveEnum item : RmtloveEnum.values()) {
			// Each call builds a new list in declaration order, so callers may change it freely.
			if (item != DEFAULT) {
				selectors.add(new SelectorDo(item.key, item.value));
			}
		}
		return selectors;
	}

}
