/*
 * Delivers search results to Tab1Fragment, appending through nextPage or replacing through refresh
 * according to the isLoadMore flag fixed at construction. A failed what 0 response or a what -1
 * message is handled only while the fragment is added. In that case the host MainActivity's
 * loading dialog is dismissed, resetList gets 2 or 1, and a toast is shown.
 */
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
 * isLoadMore is fixed per instance.
 */
public class SearchV2Handler extends Handler {
    private Tab1Fragment fragment;
    private boolean isLoadMore = false;

    public SearchV2Handler(Looper looper, Tab1Fragment fragment, boolean isLoadMore) {
        super(looper);
        this.isLoadMore = isLoadMore;
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The result is read under "key_result" before the switch and is used by both codes.
        AusResultDo aprd = (AusResultDo) msg.getData().getSerializable("key_result");
        switch (msg.what) {
            case 0: // 获取数据
                if (!aprd.isError() && aprd.getResut() != null) {
                    if (isLoadMore) {
                        fragment.nextPage(JsonUtil.Json2List(aprd.getResut().toString(), UserDo.class));
                    } else {
                        fragment.refresh(JsonUtil.Json2List(aprd.getResut().toString(), UserDo.class));
                    }
                } else if (fragment != null && fragment.isAdded()) {
                    // This toast, for a failed what 0 response, asks the user to pull down and
                    // retry.
                    Toast.makeText(fragment.getActivity(), "请求失败，请下拉重试", Toast.LENGTH_SHORT).show();
                    ((MainActivity) fragment.getActivity()).dismissLoadingDialog();
                    if (isLoadMore) {
                        fragment.resetList(2);
                    } else {
                        // When the first page fails, the saved search options are replaced with
                        // defaults built from the current user. The sex is set to the opposite
                        // value: a user sex of 1 gives 2, and any other value gives 1. The user's
                        // city and province are added, and the result is stored as JSON under
                        // searchOption.
                        SearchDo search = new SearchDo();
                        if (F.user.getSex() == 1) search.setSex((byte) 2);
                        else search.setSex((byte) 1);
                        search.setCity(F.user.getCity());
                        search.setLocate(F.user.getProvince());
                        PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.searchOption, JsonUtil.Object2Json(search));
                        fragment.resetList(1);
                    }
                }

                break;
            case -1:  // 请求失败
                if (fragment != null && fragment.isAdded()) {
                    ((MainActivity) fragment.getActivity()).dismissLoadingDialog();
                    if (isLoadMore) {
                        fragment.resetList(2);
                    } else {
                        fragment.resetList(1);
                    }
                    // Only a null error message falls back to the generic retry text.
                    String msgs = aprd.getErrorMessage() != null ? aprd.getErrorMessage() : "请求失败，请重试";
                    Toast.makeText(fragment.getActivity(), msgs, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
