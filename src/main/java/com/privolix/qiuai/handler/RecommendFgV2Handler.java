/*
 * Delivers a user-list result to a VipFragment on the given looper, taking one of two paths chosen
 * by the fragment's runtime type. For a Tab1Fragment, a successful first-page result is cached as
 * its raw JSON string under SpKey.VipUsers and the adapter is told to refresh. Load-more results
 * and failures on that path change nothing. The isLoadMore flag fixed per handler decides whether
 * a page is appended or replaced.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.fragment.Tab1Fragment;
import com.privolix.qiuai.fragment.VipFragment;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.PropertiesUtil;

import java.util.List;

public class RecommendFgV2Handler extends Handler {

	private VipFragment fragment;
	private  PropertiesUtil propertiesUtil;
	private boolean isLoadMore=false;

	public RecommendFgV2Handler(Looper loop,VipFragment fragment,boolean isLoadMore) {
		super(loop);
		this.isLoadMore=isLoadMore;
		this.fragment = fragment;
		propertiesUtil = PropertiesUtil.getInstance();
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AusResultDo aprd = (AusResultDo) msg.getData().getSerializable("key_result");

		if(fragment==null){
			return;
		}

		// A plain VipFragment gets its page through refresh or nextPage; on a failure only its
		// spinner stops. Tab1Fragment keeps its own search list and takes the VIP strip below.
		if (!(fragment instanceof Tab1Fragment)) {
			if (msg.what == 0 && !(aprd.isError() || aprd.getResut() == null)) {
				List<UserDo> list = JsonUtil.Json2List(aprd.getResut().toString(), UserDo.class);
				// Example: with isLoadMore true, a good page goes to nextPage and a failure calls
				// resetList(2). With it false, a good page goes to refresh and a failure calls
				// resetList(1).
				if (isLoadMore)
					fragment.nextPage(list);
				else
					fragment.refresh(list);
			} else
				fragment.resetList(isLoadMore ? 2 : 1);
			return;
		}

		switch (msg.what) {
		case 0:
			if (!(aprd.isError() || aprd.getResut() == null)) {
				if(!isLoadMore) {
					// The raw payload string is stored before the adapter is notified. A
					// NullPointerException from the notify is swallowed, so the cached value stays
					// written.
					propertiesUtil.setString(PropertiesUtil.SpKey.VipUsers, aprd.getResut().toString());
					Log.i("RecommendV2Handler", "获取首页VIP成功");

					try {
						((Tab1Fragment) fragment).AdpterNotifyDataSetChanged();
					} catch (NullPointerException e) {

					}



				}


			}
			break;

		case -1:
			Log.i("RecommendV2Handler", "获取首页VIP失败");
			break;
		default:
			break;
		}
	}
}
