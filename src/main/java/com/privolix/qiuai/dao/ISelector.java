/*
 * Implemented by whatever supplies a list of SelectorDo options, each a stored key with its shown
 * text.
 */
package com.privolix.qiuai.dao;

import java.util.List;

/**
 * 选择器：给出可选项列表
 */
public interface ISelector {

	List<SelectorDo> getSelectors();
}
