/*
 * Plain record of one phone-number exchange between the initiator uid and a peer shown by nick and
 * face. phone holds the peer's number when state is 1.
 */
package com.privolix.qiuai.dao.domain;

/**
 * 交换手机号的一条记录：发起人、对方信息、状态和交换后的号码
 */
public class ChangePhoneLink {

	/** 发起人 */
	private Integer uid;
	/** 对方昵称 */
	private String nick;
	/** 对方头像 */
	private String face;
	/** 1为已交换 */
	private Integer state;
	/** 对方手机号（已交换时） */
	private String phone;

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
