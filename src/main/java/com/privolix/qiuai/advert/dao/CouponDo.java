/*
 * A serializable bean read by CouponDialog, which skips name, desc or money when they are null.
 */
package com.privolix.qiuai.advert.dao;

import java.io.Serializable;

/**
 * A coupon from an advert link: its code, name, description and value in yuan.
 */
public class CouponDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * CouponDialog always prints this as the last line of its message.
	 */
	private String code;
	private String name;
	private String desc;
	/**
	 * Printed as 面值：<money>元; a null value leaves that line out.
	 */
	private Integer money;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Integer getMoney() {
		return money;
	}

	public void setMoney(Integer money) {
		this.money = money;
	}
}
