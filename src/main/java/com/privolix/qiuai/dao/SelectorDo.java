/*
 * Pair of a stored Integer key and its display text, with no setters, as returned by
 * ISelector.getSelectors.
 */
package com.privolix.qiuai.dao;

/**
 * 一个可选项：存储的值和显示的文字
 */
public class SelectorDo {

	private Integer key;
	private String value;

	public SelectorDo(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	public Integer getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
