/*
 * Delivers a user-list result to Tab2Fragment on the given looper. A what of 0 parses the payload
 * into UserDo objects for loadingData. A what of -1 toasts the server's error text, or a default,
 * and then calls refreshFail. The requestType fixed per handler is passed back in both cases, so
 * the fragment knows which request finished.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.fragment.Tab2Fragment;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.JsonUtil;

public class OnlineHandler extends Handler {

    private Tab2Fragment fragment;
    private int requestType;

    public OnlineHandler(int requestType, Looper loop, Tab2Fragment fragment) {
        super(loop);
        this.requestType = requestType;
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // This is fetched for every message. Cases 0 and -1 dereference it, and the default case
        // ignores it.
        AusResultDo aprd = (AusResultDo) msg.getData().getSerializable("key_result");

        switch (msg.what) {
            case 0:
                fragment.loadingData(JsonUtil.Json2List(aprd.getResut().toString(), UserDo.class), requestType);
                break;

            case -1:
                String s = "请求失败，请重试";
                if (aprd.getErrorMessage() != null) {
                    s = aprd.getErrorMessage();
                }
                Toast.makeText(fragment.getActivity(), s, Toast.LENGTH_SHORT).show();
                fragment.refreshFail(requestType);
                break;
            default:
                break;

        }
    }
}
