/*
 * A plain bean that fastjson fills from one chat line of the socket, matching keys to fields
 * through the setters.
 */
package com.privolix.qiuai.socket.domain;

/**
 * A chat line on the chat socket (transType 3): message id, sender, receiver, content (chat JSON
 * {"chatType":N,...} or plain text), time in ms and the read flag.
 */
public class TransChatDo {

	/**
	 * Boxed fields stay null when the line lacks them; ctime is primitive and becomes 0 instead.
	 */
	private Byte transType;
	private Integer mid;
	private Integer fuid;
	private Integer tuid;
	/**
	 * JsonUtil.json2JsonObject returns null for plain text, which tells chat JSON apart from a
	 * text line.
	 */
	private String content;
	private long ctime;
	/**
	 * Null when the line carries no read flag.
	 */
	private Boolean read;

	public Byte getTransType() {
		return transType;
	}

	public void setTransType(Byte transType) {
		this.transType = transType;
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

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public Boolean getRead() {
		return read;
	}

	public void setRead(Boolean read) {
		this.read = read;
	}
}
