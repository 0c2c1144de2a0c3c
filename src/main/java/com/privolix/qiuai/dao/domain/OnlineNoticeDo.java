/*
 * Holder of the online-notice switch; any state other than 1 means it is off.
 */
package com.privolix.qiuai.dao.domain;

/**
 * 上线提醒，state为1时开启
 */
public class OnlineNoticeDo {

	private Integer state;

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}
}
