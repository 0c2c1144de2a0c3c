/*
 * Builds the weight picker entries: one SelectorDo per whole kilogram from 35 up to 99. The loop
 * bound 100 is exclusive, so there are 65 entries, each keyed by its number and labelled like
 * "35kg".
 */
package com.privolix.qiuai.dao.enums;

import com.privolix.qiuai.dao.ISelector;
import com.privolix.qiuai.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重选择器
 */
public class WeightSelector implements ISelector {

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> rst = new ArrayList<>();
		for (int i = 35; i < 100; i++) {
			rst.add(new SelectorDo(i, i + "kg"));
		}
		return rst;
	}
}
