/*
 * Feeds paged UserDo lists from a serialized AusResultDo under "KR" into SlidingActivity. REFRESH
 * hands the parsed list to refresh, and LOAD hands it to nextPage. On an error flag or a null
 * result it only shows a toast, using the error message, or a loading-done text when that message
 * is blank.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privolix.qiuai.activity.slidingcard.SlidingActivity;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.StringUtil;

public class SlidingHandler extends Handler {
    private SlidingActivity activity;
    public static final int REFRESH = 1;
    public static final int LOAD = 2;

    public SlidingHandler(Looper looper, SlidingActivity activity) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case REFRESH:
                AusResultDo refreshAprd = (AusResultDo) msg.getData().getSerializable("KR");
                // This handler calls no reset method on failure; it only toasts.
                if (refreshAprd.isError() || refreshAprd.getResut() == null) {
                    // The REFRESH failure toast is shown without an isFinishing check, while the
                    // LOAD branch checks isFinishing first.
                    activity.showToast(activity,
                            StringUtil.isBlank(refreshAprd.getErrorMessage()) ? "加载完成" : refreshAprd.getErrorMessage());
                } else
                    activity.refresh(JsonUtil.Json2List(refreshAprd.getResut().toString(), UserDo.class));
                break;
            case LOAD:
                AusResultDo loadAprd = (AusResultDo) msg.getData().getSerializable("KR");
                if (loadAprd.isError() || loadAprd.getResut() == null) {
                    if (!activity.isFinishing()) {
                        activity.showToast(activity,
                                StringUtil.isBlank(loadAprd.getErrorMessage()) ?
                                        "加载完成" : loadAprd.getErrorMessage());
                    }
                } else
                    activity.nextPage(JsonUtil.Json2List(loadAprd.getResut().toString(), UserDo.class));
                break;
        }
    }
}
