/*
 * Built by ChatDao.getChatFos, one per peer. fuid is always the other party, whichever side sent
 * the last chat, and news counts only that peer's unread chats.
 */
package com.privolix.qiuai.dao.domain;

/**
 * 会话摘要：与一个对方的最后一条聊天和未读数
 */
public class ChatFo {

	/** 对方uid */
	private Integer fuid;
	/** 未读条数 */
	private Integer news;
	/** 最后一条聊天 */
	private ChatDo chat;
	/** 对方昵称（本地没有时为null） */
	private String nick;
	/** 对方头像（本地没有时为null） */
	private String face;

	public Integer getFuid() {
		return fuid;
	}

	public void setFuid(Integer fuid) {
		this.fuid = fuid;
	}

	public Integer getNews() {
		return news;
	}

	public void setNews(Integer news) {
		this.news = news;
	}

	public ChatDo getChat() {
		return chat;
	}

	public void setChat(ChatDo chat) {
		this.chat = chat;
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
