/*
 * Applies a fetched membership state to the logged-in user on the looper given to it. A SUCCESS
 * answer whose uid matches F.user updates the vip and coin fields on F.user, then the stored user
 * row through UserDao. It then refreshes a visible Tab5Fragment of the activity, and the coin
 * count when the activity is the love tree screen. FAIL only writes a log line.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.privolix.qiuai.F;
import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.activity.Tab5LoveActivity;
import com.privolix.qiuai.dao.UserDao;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.fragment.Tab5Fragment;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.JsonUtil;

/**
 * Result of VipInfoRunnable: 1 carries the user's current vip and coin (UserDo JSON under
 * "key_result"), 0 a failure, which is only logged. The values go onto F.user and the local user
 * row, and onto a me tab or love tree on screen; other screens read them when they resume.
 */
public class VipInfoHandler extends Handler {

	public static final int SUCCESS = 1;
	public static final int FAIL = 0;

	private BaseActivity activity;

	public VipInfoHandler(Looper looper, BaseActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Read once for both cases, so FAIL can log its error message; a message without
		// "key_result" is not guarded against.
		AusResultDo aprd = (AusResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
			case SUCCESS:
				// A null result or JSON that does not map to UserDo gives null, which skips every
				// update.
				UserDo vip = aprd.getResut() == null ? null : JsonUtil.Json2T(aprd.getResut().toString(), UserDo.class);
				// Only the logged-in user's own answer is kept; a logout in between drops it.
				if (vip != null && F.user != null && F.user.getUid().equals(vip.getUid())) {
					F.user.setVip(vip.getVip());
					F.user.setCoin(vip.getCoin());
					// A fresh object with only uid, vip and coin set is handed to updateUser
					// rather than F.user itself.
					UserDo row = new UserDo();
					row.setUid(vip.getUid());
					row.setVip(vip.getVip());
					row.setCoin(vip.getCoin());
					new UserDao(activity).updateUser(row);
					// A me tab on screen shows the new membership at once.
					for (Fragment f : activity.getFragments())
						if (f instanceof Tab5Fragment && f.getView() != null)
							((Tab5Fragment) f).refreshVipInfo(vip.getVip(), vip.getCoin());
					// So does the love tree's count of 金豆.
					if (activity instanceof Tab5LoveActivity)
						((Tab5LoveActivity) activity).showCoin();
				}
				break;
			case FAIL:
				Log.i("VipInfoHandler", "获取会员信息失败:" + aprd.getErrorMessage());
				break;
		}
	}
}
