/*
 * Carries the server's price-table update time in ctime.
 */
package com.privolix.qiuai.dao.domain;

/**
 * 价格表，ctime为服务器上价格表的更新时间
 */
public class SellWrap {

	private Long ctime;

	public Long getCtime() {
		return ctime;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}
}
