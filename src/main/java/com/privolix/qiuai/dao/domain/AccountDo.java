/*
 * Plain holder of a new account's uid and password, plus the ip and port of the chat server,
 * filled from the registration reply.
 */
package com.privolix.qiuai.dao.domain;

/**
 * 注册结果：账号、密码和聊天服务器地址
 */
public class AccountDo {

	private Integer uid;
	private String password;
	private String ip;
	private Integer port;

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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
