/*
 * Plain holder of the title and text of an upgrade prompt shown inside a chat.
 */
package com.privolix.qiuai.dao.domain;

/**
 * 聊天中的升级提示：标题和说明
 */
public class SellUpdateDo {

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
