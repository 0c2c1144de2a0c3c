/*
 * Turns a numeric server result into a greeting on MainActivity. Every message first dismisses the
 * loading dialog. Only SUCCESS with a result that StringUtil.isNumeric accepts reaches sendhello,
 * together with the int stored under "ST".
 */
package com.privolix.qiuai.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.StringUtil;

public class SaysnsHandler extends Handler {
	private MainActivity activity;
	public static final int FAIL=0;
	public static final int SUCCESS=1;
    public SaysnsHandler(Looper looper, MainActivity activity) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.dismissLoadingDialog();
        switch (msg.what) {
            case SUCCESS:
                AusResultDo aprd = (AusResultDo) msg.getData().getSerializable("KR");
                // A result that is not numeric, and the FAIL code, end silently after the dialog
                // is dismissed. For example, a result of 37 is parsed with Integer.valueOf and
                // passed to sendhello as percent, after the target id.
                if (StringUtil.isNumeric(aprd.getResut())){
                    int percent = Integer.valueOf(aprd.getResut().toString());
                    int fuid = msg.getData().getInt("ST");
                    Log.d("SaysnsHandler","percent="+percent);
                    Log.d("SaysnsHandler","tuid="+fuid);
                    activity.sendhello(fuid,percent);
                }
                break;
        }
    }
}
