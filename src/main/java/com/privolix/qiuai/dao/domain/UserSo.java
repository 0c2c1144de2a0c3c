/*
 * Plain carrier for a user's uid, nickname and avatar, made up of getters and setters only;
 * nothing in it is checked or derived.
 */
package com.privolix.qiuai.dao.domain;

/**
 * 用户简要信息：uid、昵称、头像
 */
public class UserSo {

	private Integer uid;
	private String nick;
	private String face;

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
}
