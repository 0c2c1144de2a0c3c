/*
 * Holds one album photo as a row for the reflection ORM. TableInfo makes the @Id field id the
 * primary key and turns uid, photo and ctime into INTEGER, TEXT and INTEGER columns by their Java
 * types. A null field is left out when the row is written.
 */
package com.privolix.qiuai.dao.domain;

import com.privolix.qiuai.dao.orm.annotation.Id;
import com.privolix.qiuai.dao.orm.annotation.Table;

import java.io.Serializable;

/**
 * 相册中的一张照片；本地存于user_photo表
 */
@Table("user_photo")
public class UserPhotoDo implements Serializable {

	/**
	 * Static, so TableInfo skips it and it never becomes a column.
	 */
	private static final long serialVersionUID = 1L;

	/** 照片id */
	@Id
	private Integer id;
	/** 所属用户 */
	private Integer uid;
	/** 照片地址 */
	private String photo;
	/** 上传时间，毫秒 */
	private Long ctime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public Long getCtime() {
		return ctime;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}
}
