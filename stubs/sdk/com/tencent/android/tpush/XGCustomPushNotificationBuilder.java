/*
 * Stand-in for Tencent XG push's XGCustomPushNotificationBuilder (see XGPushManager): the style of
 * a push notification; every setter keeps its value.
 */
package com.tencent.android.tpush;

import android.net.Uri;

/**
 * Only keeps the values given to it; unlike the XG SDK's builder, it has no method that builds a
 * notification from them.
 */
public class XGCustomPushNotificationBuilder {

	private Uri sound;
	private int flags;
	private int layoutId;
	private int layoutTextId;
	private int layoutTitleId;
	private int layoutIconId;
	private int layoutIconDrawableId;
	private Integer icon;
	private int layoutTimeId;

	public XGCustomPushNotificationBuilder setSound(Uri sound) {
		this.sound = sound;
		return this;
	}

	public XGCustomPushNotificationBuilder setFlags(int flags) {
		this.flags = flags;
		return this;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setLayoutTextId(int layoutTextId) {
		this.layoutTextId = layoutTextId;
	}

	public void setLayoutTitleId(int layoutTitleId) {
		this.layoutTitleId = layoutTitleId;
	}

	public void setLayoutIconId(int layoutIconId) {
		this.layoutIconId = layoutIconId;
	}

	public void setLayoutIconDrawableId(int layoutIconDrawableId) {
		this.layoutIconDrawableId = layoutIconDrawableId;
	}

	public void setIcon(Integer icon) {
		this.icon = icon;
	}

	public void setLayoutTimeId(int layoutTimeId) {
		this.layoutTimeId = layoutTimeId;
	}

	public Uri getSound() {
		return sound;
	}

	public int getFlags() {
		return flags;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public int getLayoutTextId() {
		return layoutTextId;
	}

	public int getLayoutTitleId() {
		return layoutTitleId;
	}

	public int getLayoutIconId() {
		return layoutIconId;
	}

	public int getLayoutIconDrawableId() {
		return layoutIconDrawableId;
	}

	public Integer getIcon() {
		return icon;
	}

	public int getLayoutTimeId() {
		return layoutTimeId;
	}
}
