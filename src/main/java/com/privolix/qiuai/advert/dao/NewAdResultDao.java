/*
 * Holds the parsed body of a coupon check; CheckCouponRunnable builds it from the server's result
 * with JsonUtil and treats a null data as a refusal.
 */
package com.privolix.qiuai.advert.dao;

import java.io.Serializable;

/**
 * The server's answer to a coupon link: the coupon it names.
 */
public class NewAdResultDao implements Serializable {

	private static final long serialVersionUID = 1L;

	private CouponDo data;

	public CouponDo getData() {
		return data;
	}

	public void setData(CouponDo data) {
		this.data = data;
	}
}
