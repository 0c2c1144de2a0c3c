/*
 * Turns a serialized AusResultDo stored under "KR" into list updates on VipClubdActivity. REFRESH
 * replaces the list through refresh, and LOAD appends through nextPage. On an error flag or a null
 * result it calls resetList instead. Unless the activity is finishing, it then toasts the error
 * message, or a loading-done text when that message is blank.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privolix.qiuai.activity.VipClubdActivity;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.StringUtil;

public class RecommendHandler extends Handler {
	private VipClubdActivity activity;
	public static final int REFRESH = 1;
	public static final int LOAD = 2;

	public RecommendHandler(Looper looper, VipClubdActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case REFRESH: {
				AusResultDo refreshAprd = (AusResultDo) msg.getData().getSerializable("KR");
				if (refreshAprd.isError() || refreshAprd.getResut() == null) {

					// The number passed to resetList matches the message code: 1 for REFRESH and 2
					// for LOAD.
					activity.resetList(1);
					if (!activity.isFinishing()) {
						activity.showToast(activity,
								StringUtil.isBlank(refreshAprd.getErrorMessage()) ? "加载完成" : refreshAprd.getErrorMessage());
					}
				}
				else
					activity.refresh(JsonUtil.Json2List(refreshAprd.getResut().toString(), UserDo.class));
				break;
			}
			case LOAD: {
				AusResultDo loadAprd = (AusResultDo) msg.getData().getSerializable("KR");
				if (loadAprd.isError() || loadAprd.getResut() == null) {

					activity.resetList(2);
					if (!activity.isFinishing()) {
						activity.showToast(activity,
								StringUtil.isBlank(loadAprd.getErrorMessage()) ? "加载完成" : loadAprd.getErrorMessage());
					}
				}
				else
					activity.nextPage(JsonUtil.Json2List(loadAprd.getResut().toString(), UserDo.class));
				break;
			}
		}
	}
}
