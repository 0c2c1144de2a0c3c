/*
 * Turns a message into a show or hide call on Tab1Fragment's lottery entry.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.fragment.Tab1Fragment;

/**
 * Shows (what 1) or hides (what 0) the lottery entry on the search tab. Built without a Looper,
 * so it delivers on the thread that creates it, the UI thread.
 */
public class LotteryHandler extends Handler {

	private Tab1Fragment fragment;

	public LotteryHandler(Tab1Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only what 1 shows the entry; every other value hides it, not only 0.
		fragment.showLottery(msg.what == 1);
	}
}
