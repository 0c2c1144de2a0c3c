package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.privolix.qiuai.F;
import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.dao.domain.SearchDo;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.fragment.Tab1Fragment;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.PropertiesUtil;

/**
 * Despite the field name, the target is a Tab1Fragment. isLoadMore is fixed per instance.
 */
public class SearchV2Handler extends Handler {
    private Tab1Fragment activity;
    private boolean isLoadMore = false;

    public SearchV2Handler(Looper looper, Tab1Fragment activity, boolean isLoadMore) {
        super(looper);
        this.isLoadMore = isLoadMore;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AusResultDo aprd = (AusResultDo) msg.getData().getSerializable("key_result");
        switch (msg.what) {
            case 0: // 获取数据
                if (!aprd.isError() && aprd.getResut() != null) {
                    if (isLoadMore) {
                        activity.nextPage(JsonUtil.Json2List(aprd.getResut().toString(), UserDo.class));
                    } else {
                        activity.refresh(JsonUtil.Json2List(aprd.getResut().toString(), UserDo.class));
                    }
                } else if (activity != null && activity.isAdded()) {
                    Toast.makeText(activity.getActivity(), "请求失败，请下拉重试", Toast.LENGTH_SHORT).show();
                    ((MainActivity) activity.getActivity()).dismissLoadingDialog();
                    if (isLoadMore) {
                        activity.resetList(2);
                    } else {
                        // A failed first-page load overwrites the saved searchOption with a
                        // default: the opposite sex of F.user (1 gives 2, anything else gives 1),
                        // plus the user's city and province.
                        SearchDo search = new SearchDo();
                        if (F.user.getSex() == 1) search.setSex((byte) 2);
                        else search.setSex((byte) 1);
                        search.setCity(F.user.getCity());
                        search.setLocate(F.user.getProvince());
                        PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.searchOption, JsonUtil.Object2Json(search));
                        activity.resetList(1);
                    }
                }

                break;
            case -1:  // 请求失败
                // On -1 nothing happens once the fragment is detached. Otherwise the dialog closes
                // and the list resets before the toast.
                if (activity != null && activity.isAdded()) {
                    ((MainActivity) activity.getActivity()).dismissLoadingDialog();
                    if (isLoadMore) {
                        activity.resetList(2);
                    } else {
                        activity.resetList(1);
                    }
                    String msgs = aprd.getErrorMessage() != null ? aprd.getErrorMessage() : "请求失败，请重试";
                    Toast.makeText(activity.getActivity(), msgs, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
