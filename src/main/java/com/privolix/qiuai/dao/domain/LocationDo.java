/*
 * A location entry as LocationDao builds it from location.json. parent links a district to its
 * city and a city to its province, and getChildren filters on it.
 */
package com.privolix.qiuai.dao.domain;

/**
 * 地区：省、市或县区
 */
public class LocationDo {

	private Integer code;
	private String name;
	/** 上级代码，省为null */
	private Integer parent;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getParent() {
		return parent;
	}

	public void setParent(Integer parent) {
		this.parent = parent;
	}
}
