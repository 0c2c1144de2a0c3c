/*
 * Carries three nullable Long stamps giving when the profile, the partner criteria and the album
 * last changed on the server. It travels inside UserWrap as userSync and has no logic of its own.
 */
package com.privolix.qiuai.dao.domain;

/**
 * 各部分资料在服务器上的更新时间
 */
public class UserSyncDo {

	/** 资料 */
	private Long userSync;
	/** 择偶条件 */
	private Long userWantSync;
	/** 相册 */
	private Long photoSync;

	public Long getUserSync() {
		return userSync;
	}

	public void setUserSync(Long userSync) {
		this.userSync = userSync;
	}

	public Long getUserWantSync() {
		return userWantSync;
	}

	public void setUserWantSync(Long userWantSync) {
		this.userWantSync = userWantSync;
	}

	public Long getPhotoSync() {
		return photoSync;
	}

	public void setPhotoSync(Long photoSync) {
		this.photoSync = photoSync;
	}
}
