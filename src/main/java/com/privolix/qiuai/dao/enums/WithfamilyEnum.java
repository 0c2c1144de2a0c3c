/*
 * Maps stored integer keys for the "with family" answer to constants with display labels, and
 * supplies picker entries for it. Lookups by key fall back to DEFAULT, which is also the one
 * constant left out of the picker list.
 */
package com.privolix.qiuai.dao.enums;

import com.privolix.qiuai.dao.ISelector;
import com.privolix.qiuai.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

public enum WithfamilyEnum implements ISelector {
	DEFAULT(0, "不想填写"), A(1, "能"), B(2, "不能"), C(3, "看情况");
	/**
	 * Public and non-final, so callers can read or reassign it directly; getWithFamily compares it
	 * with equals.
	 */
	public Integer key;
	public String value;

	private WithfamilyEnum(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Searches by key in declaration order: getWithFamily(2) returns B, while null or an unknown
	 * key such as 7 returns DEFAULT.
	 */
	public static WithfamilyEnum getWithFamily(Integer key) {
		if (key != null) {
			for (WithfamilyEnum item : WithfamilyEnum.values()) {
				if (item.key.equals(key)) {
					return item;
				}
			}
			return DEFAULT;
		} else {
			return DEFAULT;
		}
	}

	/**
	 * Ignores the constant it is called on and tests only the argument: null or 0 counts as
	 * undefined.
	 */
	public boolean isUndefine(Integer key) {
		return key == null || key == 0 ? true : false;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		// Built fresh on each call, in declaration order, giving A, B, C.
		List<SelectorDo> selectors = new ArrayList<>();
        for(WithfamilyEnum item : WithfamilyEnum.values()){
            if(item != DEFAULT){
                selectors.add(new SelectorDo(item.key, item.value));
            }
        }
        return selectors;
	}

}
