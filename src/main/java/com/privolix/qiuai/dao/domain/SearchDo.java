/*
 * Search filter kept under SpKey.searchOption: the wanted sex as a Byte, a province code, and a
 * city code where 0 widens the search to the whole province.
 */
package com.privolix.qiuai.dao.domain;

/**
 * 搜索条件，存为SpKey.searchOption
 */
public class SearchDo {

	/** 要找的性别：1男 2女 */
	private Byte sex;
	/** 省代码 */
	private Integer locate;
	/** 市代码，0为全省 */
	private Integer city;

	public Byte getSex() {
		return sex;
	}

	public void setSex(Byte sex) {
		this.sex = sex;
	}

	public Integer getLocate() {
		return locate;
	}

	public void setLocate(Integer locate) {
		this.locate = locate;
	}

	public Integer getCity() {
		return city;
	}

	public void setCity(Integer city) {
		this.city = city;
	}
}
