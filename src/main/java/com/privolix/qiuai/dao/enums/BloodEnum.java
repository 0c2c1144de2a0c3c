/*
 * Maps stored blood-type keys 0 to 4 to labels, with 0 as DEFAULT for a declined answer. getEdu
 * scans values() in order, so 4 gives AB and -1 gives DEFAULT. getSelectors offers keys 1 to 4 in
 * declaration order.
 */
package com.privolix.qiuai.dao.enums;

import com.privolix.qiuai.dao.ISelector;
import com.privolix.qiuai.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 血型
 */
public enum BloodEnum implements ISelector {
	DEFAULT(0, "不想填写"), A(1, "A型"), B(2, "B型"), O(3, "O型"), AB(4, "AB型");
	public Integer key;
	public String value;

	private BloodEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Null or unmatched keys fall back to DEFAULT, so this never returns null.
	 */
	public static BloodEnum getEdu(Integer key) {
		if (key != null) {
			for (BloodEnum item : BloodEnum.values()) {
				// equals compares Integer values, so a key read back from the database matches
				// even when it is a different Integer object.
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
		for (BloodEnum item : BloodEnum.values()) {
			if (item != DEFAULT) {
				selectors.add(new SelectorDo(item.key, item.value));
			}
		}
		return selectors;
	}

}
