/*
 * Reports a follow-switch request result to PersonalInfoActivity on the given looper. On what 0, a
 * false payAttentionSwitch selects the first success toast and a true one selects the second, and
 * the same value is then passed to payAttentionChange. On -1 the server's error text, or a
 * default, is toasted.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.privolix.qiuai.activity.PersonalInfoActivity;
import com.privolix.qiuai.service.AusResultDo;

public class PayAttentionHandler extends Handler {
    private PersonalInfoActivity activity;
    private boolean payAttentionSwitch;

    public PayAttentionHandler(boolean payAttentionSwitch, Looper loop, PersonalInfoActivity activity) {
        super(loop);
        this.activity = activity;
        this.payAttentionSwitch = payAttentionSwitch;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AusResultDo aprd = (AusResultDo) msg.getData().getSerializable("key_result");
        // The dialog is dismissed before the switch, so it closes for any what value, including
        // ones that are not handled.
        activity.dismissLoadingDialog();
        switch (msg.what) {
            case 0:
                if(!payAttentionSwitch){
                    Toast.makeText(activity, "关注成功", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(activity, "已取消关注", Toast.LENGTH_SHORT).show();
                }
                activity.payAttentionChange(payAttentionSwitch);
                break;
            case -1:
                String s = "请求失败，请重试";
                if (aprd.getErrorMessage() != null) {
                    s = aprd.getErrorMessage();
                }
                Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;

        }
    }
}
