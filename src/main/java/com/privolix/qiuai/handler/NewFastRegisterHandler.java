/*
 * Runs on the given looper and turns a quick-registration result into UI. On SUCCESS it parses the
 * account from the bundled result, stores its socket address in F, and shows a dialog whose button
 * opens MainActivity with the registration extras. On FAIL it offers a resubmit that calls back
 * into the activity's doPost. The face, isCheck and advert values are fixed at construction and
 * are read only when that button is pressed.
 */
package com.privolix.qiuai.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.privolix.qiuai.F;
import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.activity.NewRegisterActivity;
import com.privolix.qiuai.activity.widget.dialog.ConfirmDialog;
import com.privolix.qiuai.activity.widget.dialog.RegisterSeccessDialog;
import com.privolix.qiuai.advert.dao.AdvertsDo;
import com.privolix.qiuai.dao.domain.AccountDo;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.DialogUtil;
import com.privolix.qiuai.util.JsonUtil;

public class NewFastRegisterHandler extends Handler {

    /**
     * Null means no local face, and MainActivity then also gets ISFIRSTFACE=true. It is passed as
     * LOCALFACE either way.
     */
    private String face;
    boolean isCheck;
    AdvertsDo advert;
    private NewRegisterActivity activity;
    public static final int SUCCESS = 1;
    public static final int FAIL = 2;

    public NewFastRegisterHandler(Looper loop, NewRegisterActivity activity,
                                  String face, boolean isCheck, AdvertsDo advert) {
        super(loop);
        this.face = face;
        this.activity = activity;
        this.isCheck = isCheck;
        this.advert = advert;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case SUCCESS:
                Log.d("RegisterHandler", "currentThread:" + Thread.currentThread().getName());
                // The sender must put an AusResultDo under the accountInfo key, because this
                // branch dereferences it right away.
                AusResultDo aprd = (AusResultDo) msg.getData().getSerializable("accountInfo");
                // The dialog is dismissed before branching, so the spinner closes on all three
                // outcomes below: parse failure, server error and success.
                activity.dismissLoadingDialog();
                if (!aprd.isError()) {
                    // The payload is turned back into a string with toString and parsed as JSON. A
                    // null AccountDo means the parse gave nothing, so the method returns with an
                    // alert and never reaches the socket settings.
                    AccountDo account = JsonUtil.Json2T(aprd.getResut().toString(), AccountDo.class);
                    if (account == null) {
                        DialogUtil.newAlertDialog(activity, "响应异常,请重试");
                        return;
                    }
                    // These are written to F's shared static fields before the dialog opens, so
                    // the address is set even if the button is never pressed.
                    F.SOCKET_IP = account.getIp();
                    F.SOCKET_PORT = account.getPort();
                    RegisterSeccessDialog dialog = new RegisterSeccessDialog(activity);
                    dialog.showTips(null,
                            "快速注册成功！账号为" + account.getUid() + "，密码为" + account.getPassword()
                                    + "，您可在应用内查询。",
                            false, "进入主页", null, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    activity.dismissDialog();
                                    Intent intent = new Intent(activity,
                                            MainActivity.class);
                                    intent.putExtra("ISREGISTER", true);
                                    // Example: a null face gives ISFIRSTFACE=true plus
                                    // LOCALFACE=null. A non-null face gives only LOCALFACE with
                                    // that value.
                                    if (face == null) {
                                        intent.putExtra("ISFIRSTFACE", true);
                                    }
                                    intent.putExtra("reg", true);
                                    intent.putExtra("LOCALFACE", face);
                                    intent.putExtra("isDownload", isCheck);
                                    intent.putExtra("adver", advert);
                                    activity.startActivity(intent);
                                    // Finishing after startActivity takes the registration screen
                                    // off the back stack, so Back from MainActivity does not
                                    // return to it.
                                    activity.finish();
                                }

                            });
                } else {
                    DialogUtil.newAlertDialog(activity, "网络异常,请重试");
                }
                break;
            case FAIL:
                activity.dismissLoadingDialog();
                ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.showTips(null, "信息提交失败，请重试", false, "再次提交", null,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each press posts again through the activity. No retry count is kept
                        // here.
                        activity.doPost();
                    }
                });
                break;
        }
    }

}
