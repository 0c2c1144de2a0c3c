/*
 * Holds a version-check answer: the latest versionName, the download url of the package and the
 * release notes.
 */
package com.privolix.qiuai.dao.domain;

/**
 * 版本检查结果：最新版本和安装包地址
 */
public class UpdateDo {

	private String versionName;
	/** 安装包下载地址 */
	private String url;
	/** 更新说明 */
	private String content;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
