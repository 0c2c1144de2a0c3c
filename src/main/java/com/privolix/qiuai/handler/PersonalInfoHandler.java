/*
 * Applies a refreshed profile to PersonalInfoActivity on the given looper. Only the REFRESH code
 * is handled, and other codes are ignored.
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privolix.qiuai.activity.PersonalInfoActivity;
import com.privolix.qiuai.dao.domain.UserWrap;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.StringUtil;

public class PersonalInfoHandler extends Handler {

    private PersonalInfoActivity activity;

    public static final int REFRESH = 1;

    public PersonalInfoHandler(Looper loop, PersonalInfoActivity activity) {
        super(loop);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case REFRESH:
                // The sender puts the AusResultDo under loginResult, not under the key_result key
                // used by the other handlers here.
                AusResultDo refreshAprd = (AusResultDo) msg.getData().getSerializable("loginResult");
                // Success needs both no error flag and a non-null payload, and the payload is then
                // parsed as UserWrap JSON. Otherwise a toast shows the server message, or a
                // default text when that message is blank.
                if (!(refreshAprd.isError() || refreshAprd.getResut() == null)) {
                    activity.dismissLoadingDialog();
                    activity.refreshData(JsonUtil.Json2T(
                            refreshAprd.getResut().toString(), UserWrap.class));
                } else {
                    activity.dismissLoadingDialog();
                    activity.showToast(
                            activity,
                            StringUtil.isBlank(refreshAprd.getErrorMessage()) ? "加载完成"
                                    : refreshAprd.getErrorMessage());
                }
                break;
        }
    }
}
