/*
 * Handles one paged user-list response for VipClubdActivity. The isLoadMore flag, fixed at
 * construction, decides whether results are appended or replace the list. For what 0, a good
 * result is parsed into UserDo objects and passed to nextPage or refresh. For what -1, the error
 * text is toasted.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.privolix.qiuai.activity.VipClubdActivity;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.JsonUtil;

public class RecommendV2Handler extends Handler {
    private VipClubdActivity activity;
    private boolean isLoadMore = false;

    public RecommendV2Handler(Looper looper, VipClubdActivity activity, boolean isLoadMore) {
        super(looper);
        this.isLoadMore = isLoadMore;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // resetList runs before the message code is checked, so it is called for every message,
        // including codes other than 0 and -1.
        activity.resetList(isLoadMore ? 2 : 1);
        AusResultDo aprd = (AusResultDo) msg.getData().getSerializable("key_result");
        switch (msg.what) {
            case 0:  // 获取数据
                if (!aprd.isError() && aprd.getResut() != null) {
                    if (isLoadMore) {
                        activity.nextPage(JsonUtil.Json2List(aprd.getResut().toString(), UserDo.class));
                    } else {
                        activity.refresh(JsonUtil.Json2List(aprd.getResut().toString(), UserDo.class));
                    }
                }
                break;
            case -1:
                // Only a null error message falls back to the retry prompt; an empty one is shown
                // as it is.
                String msgs = aprd.getErrorMessage() != null ? aprd.getErrorMessage() : "请求失败，请重试";
                Toast.makeText(activity, msgs, Toast.LENGTH_SHORT).show();
                break;
        }

    }
}
