/*
 * Named system sender uids; each constant pairs the uid key with its display name.
 */
package com.privolix.qiuai.dao.domain;

/**
 * 系统账号：uid小于F.MAX_SYS_UID的发送者
 */
public enum SysUid {
	/** 软件推荐，这个消息不在消息列表里显示 */
	Recommend_App(2, "软件推荐");

	public Integer key;
	public String value;

	private SysUid(Integer key, String value) {
		this.key = key;
		this.value = value;
	}
}
