/*
 * Bundles what a login or profile request returns: the user, the session key, the sync stamps, the
 * partner criteria, the album, an optional online notice and the chat server address. Plain fields
 * with getters and setters; nothing is copied or validated on the way in or out.
 */
package com.privolix.qiuai.dao.domain;

import java.util.List;

/**
 * 登录结果和个人主页数据
 */
public class UserWrap {

	private UserDo user;
	/** 登录会话密钥 */
	private String skey;
	/**
	 * Update stamps that go with the user, userWant and photos fields of this same wrapper.
	 */
	private UserSyncDo userSync;
	private UserWantDo userWant;
	/**
	 * The list is kept and returned as the same object, so a caller that changes it changes the
	 * wrapper's contents.
	 */
	private List<UserPhotoDo> photos;
	/** 对该用户的上线提醒，没有设置时为null */
	private OnlineNoticeDo onlineNotice;
	/** 聊天服务器地址 */
	private String ip;
	/** 聊天服务器端口 */
	private Integer port;

	public UserDo getUser() {
		return user;
	}

	public void setUser(UserDo user) {
		this.user = user;
	}

	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public UserSyncDo getUserSync() {
		return userSync;
	}

	public void setUserSync(UserSyncDo userSync) {
		this.userSync = userSync;
	}

	public UserWantDo getUserWant() {
		return userWant;
	}

	public void setUserWant(UserWantDo userWant) {
		this.userWant = userWant;
	}

	public List<UserPhotoDo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<UserPhotoDo> photos) {
		this.photos = photos;
	}

	public OnlineNoticeDo getOnlineNotice() {
		return onlineNotice;
	}

	public void setOnlineNotice(OnlineNoticeDo onlineNotice) {
		this.onlineNotice = onlineNotice;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}
}
