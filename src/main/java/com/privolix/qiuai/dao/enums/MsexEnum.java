/*
 * Maps orientation keys 0 to 3 to labels, with 0 as DEFAULT for a declined answer. getMsex scans
 * values() in order, so 3 gives C and 4 gives DEFAULT. getSelectors offers keys 1 to 3 for a
 * picker.
 */
package com.privolix.qiuai.dao.enums;

import com.privolix.qiuai.dao.ISelector;
import com.privolix.qiuai.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 性取向
 */
public enum MsexEnum implements ISelector {
	DEFAULT(0, "不想填写"), A(1, "异性恋"), B(2, "同性恋"), C(3, "双性恋");
	public Integer key;
	public String value;

	private MsexEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Null or unmatched keys fall back to DEFAULT, so this never returns null.
	 */
	public static MsexEnum getMsex(Integer key) {
		if (key != null) {
			for (MsexEnum item : MsexEnum.values()) {
				// equals compares by value, so a boxed key from any source matches.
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
		for (MsexEnum item : MsexEnum.values()) {
			if (item != DEFAULT) {
				selectors.add(new SelectorDo(item.key, item.value));
			}
		}
		return selectors;
	}

}
