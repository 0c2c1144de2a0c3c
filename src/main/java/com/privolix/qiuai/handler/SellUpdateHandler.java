/*
 * Shows a sell-update dialog in ChatActivity from a server result under "key_result", passing on
 * the JumpId given at construction. Every message first dismisses the loading dialog. What 0
 * parses the result into a SellUpdateDo, and what -1 toasts the error text.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.activity.ChatActivity;
import com.privolix.qiuai.dao.domain.SellUpdateDo;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.JsonUtil;

public class SellUpdateHandler extends Handler {
    private BaseActivity activity;
    private int JumpId=0;
    public SellUpdateHandler(int JumpId,Looper looper, BaseActivity activity) {
        super(looper);
        this.JumpId=JumpId;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AusResultDo aprd = (AusResultDo) msg.getData().getSerializable("key_result");
        activity.dismissLoadingDialog();
        switch (msg.what) {
            case 0:
                if (activity instanceof ChatActivity) {
                	// The dialog is shown only when the bound activity is a ChatActivity. It is
                	// reached through BaseActivity.getActivity for that class, not through the
                	// activity field.
                	BaseActivity.getActivity(ChatActivity.class).showSellUpdateDialog(JumpId,JsonUtil.Json2T(aprd.getResut().toString(),SellUpdateDo.class));
                }
                break;
            case -1:
                String msgs = aprd.getErrorMessage() != null ? aprd.getErrorMessage() : "请求失败，请重试";
                Toast.makeText(activity, msgs, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
