/*
 * A plain bean for the receipt line, filled by fastjson through its setters.
 */
package com.privolix.qiuai.socket.domain;

/**
 * A delivery receipt on the chat socket (transType 2): the message id of a chat this user sent
 * and the time the server took it.
 */
public class TransMessageReceive {

	private Byte transType;
	/**
	 * Matches the mid that ChatService.send returned to the sender for the same chat.
	 */
	private Integer mid;
	private long ctime;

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

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
