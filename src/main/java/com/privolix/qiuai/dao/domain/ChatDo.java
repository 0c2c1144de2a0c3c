/*
 * One chat message as ChatDao stores it in the chat table. _id is the local key, while mid is the
 * server's id, which ChatDao.updateChatState uses to match delivery updates.
 */
package com.privolix.qiuai.dao.domain;

import com.privolix.qiuai.dao.orm.annotation.Id;
import com.privolix.qiuai.dao.orm.annotation.Table;

import java.io.Serializable;

/**
 * 一条聊天；本地存于chat表。content为JSON文本{"chatType":N,...}（1文字 2图片 3语音 4心动），不是JSON时按文字算
 */
@Table("chat")
public class ChatDo implements Serializable {

	/**
	 * Explicit serialization id, so Java serialization does not compute one from the shape of the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	/** 本地行号 */
	@Id
	private Long _id;
	/** 服务器消息id */
	private Integer mid;
	/** 发送者 */
	private Integer fuid;
	/** 接收者 */
	private Integer tuid;
	/** 内容 */
	private String content;
	/** 时间，毫秒 */
	private Long ctime;
	/** 已读 */
	private Boolean read;
	/** 已送达 */
	private Boolean state;

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public Integer getMid() {
		return mid;
	}

	public void setMid(Integer mid) {
		this.mid = mid;
	}

	public Integer getFuid() {
		return fuid;
	}

	public void setFuid(Integer fuid) {
		this.fuid = fuid;
	}

	public Integer getTuid() {
		return tuid;
	}

	public void setTuid(Integer tuid) {
		this.tuid = tuid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getCtime() {
		return ctime;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}

	public Boolean getRead() {
		return read;
	}

	/**
	 * ChatDao.markRead writes true through an object that has only this field set, so in an update
	 * object the other fields must stay null.
	 */
	public void setRead(Boolean read) {
		this.read = read;
	}

	public Boolean getState() {
		return state;
	}

	/**
	 * Delivery flag; ChatDao.updateChatState writes it to the row whose mid matches.
	 */
	public void setState(Boolean state) {
		this.state = state;
	}
}
