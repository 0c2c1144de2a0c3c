/*
 * A serializable bean with only getters and setters. NewRecommendAppActivity lists it, and
 * DownloadService reads its link and names.
 */
package com.privolix.qiuai.advert.dao;

import java.io.Serializable;

/**
 * One advertised app: what the lists show (name, icon, text, downloads) and how it opens. Tag 2
 * opens linkUrl in a web view; any other tag downloads the apk at linkUrl.
 */
public class AdvertsDo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String appName;
	/**
	 * DownloadService names the apk after packName, else appName, else id.
	 */
	private String packName;
	private String desc;
	private String iconUrl;
	/**
	 * Serves as the web page or as the apk url depending on tag; DownloadService skips an advert
	 * whose link is null.
	 */
	private String linkUrl;
	/**
	 * Compared with 2 by NewRecommendAppActivity; a null tag counts as a download.
	 */
	private Integer tag;
	/**
	 * Shown in the list row as the number followed by 人在玩.
	 */
	private Integer downloads;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public Integer getTag() {
		return tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
	}

	public Integer getDownloads() {
		return downloads;
	}

	public void setDownloads(Integer downloads) {
		this.downloads = downloads;
	}
}
