/*
 * Turns payment-flow messages into UI for any BaseActivity on the given looper. Negative codes
 * dismiss the loading dialog and show a toast. SUCCESS opens the URL stored under KEY_URL in a
 * browser or in WebViewActivity. ALIPAY_OK, JPAY_OK and NONBANK_OK read KEY_ALIPAY_RST and
 * complete the payment. Each of them starts a VipInfoRunnable to refetch VIP data, though JPAY_OK
 * does so only when its charge callback returns 0.
 */
package com.privolix.qiuai.handler;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.activity.RechargeableActivity;
import com.privolix.qiuai.activity.WebViewActivity;
import com.privolix.qiuai.runnable.VipInfoRunnable;
import com.privolix.qiuai.util.StringUtil;
import com.privolix.qiuai.util.SystemUtil;
import com.privolix.qiuai.util.ThreadUtil;
import com.jpay.sdk.JPay;

public class PayHandler extends Handler {
    /**
     * This context is used for toasts, dialogs and intents. NONBANK_OK casts it to
     * RechargeableActivity, so that code must only reach a handler built with one.
     */
    private BaseActivity activity = null;
    public static final int FAIL = -1;
    public static final int SUCCESS = 1;
    public static final int ALIPAY_OK = 2;
    public static final int JPAY_OK = 3;
    public static final int NONBANK_OK = 4;
    public static final int WECHAT_OK = 5;
    public static final int NO_WECHAT = -2;
    public static final int NO_ALIPAY = -3;
    public static final int NO_WECHATPAY = -4;
    public static final String KEY_ALIPAY_RST = "alipay_rst";
    /**
     * The bundle key under which SUCCESS reads the payment URL.
     */
    public static final String KEY_URL = "ku";

    public PayHandler(Looper looper, BaseActivity activity) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String rst = null;
        switch (msg.what) {
            case FAIL:
                activity.dismissLoadingDialog();
                activity.showToast(activity, "请求失败,请稍后重试");
                break;
            case NO_WECHAT:
                activity.dismissLoadingDialog();
                Toast.makeText(activity,"您还没有安装微信喔~~",Toast.LENGTH_SHORT).show();
                break;
            case NO_ALIPAY:
                activity.dismissLoadingDialog();
                Toast.makeText(activity,"您还没有安装支付宝喔~~",Toast.LENGTH_SHORT).show();
                break;
            case NO_WECHATPAY:
                activity.dismissLoadingDialog();
                Toast.makeText(activity,"暂不支持微信支付喔,敬请期待~~",Toast.LENGTH_SHORT).show();
                break;
            case SUCCESS:
                activity.dismissLoadingDialog();
                // When SystemUtil.isLowVivo returns true, the URL goes to ACTION_VIEW and the
                // system picks the viewer. Otherwise it loads inside WebViewActivity.
                if (SystemUtil.isLowVivo()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(msg.getData().getString(KEY_URL)));
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("title", "支付");
                    intent.putExtra("url", msg.getData().getString(KEY_URL));
                    activity.startActivity(intent);
                }
                break;
            case ALIPAY_OK:
                // Refetches VIP info on a worker thread. Its handler is bound to the main looper
                // rather than this handler's looper, so its results arrive on the UI thread.
                ThreadUtil.execute(new VipInfoRunnable(new VipInfoHandler(
                        Looper.getMainLooper(), activity)));
                activity.dismissLoadingDialog();
                ((MainActivity) BaseActivity.getActivity(MainActivity.class))
                        .autoLogin();
                rst = msg.getData().getString(KEY_ALIPAY_RST);
                // A blank result string falls back to a generic completion message.
                activity.showToast(activity,
                        StringUtil.isBlank(rst) ? "请求完成" : rst);
                break;
            case JPAY_OK:
                rst = msg.getData().getString(KEY_ALIPAY_RST);
                // The bundled result string goes into the payment SDK's charge call together with
                // fixed arguments. What happens next is decided in the callback.
                JPay.getInstance().charge("5014", "TQVR", "200", "", rst,
                        "1金豆", "2.00元", new JPay.IChargeResult() {

                            @Override
                            public void onChargeResult(int retCode, String retMsg) {
                                Log.d("测试程序收到计费结果：", "retCode = " + retCode
                                        + ",retMsg = " + retMsg);

                                // A retCode of 0 toasts the reward, refreshes VIP info and calls
                                // dismissLoveTreeDialog. Codes 1 to 3 show the SDK's message, and
                                // any other code is ignored.
                                switch (retCode) {
                                    case 0:
                                        Toast.makeText(activity, "您已获得1金豆", Toast.LENGTH_SHORT).show();
                                        ThreadUtil.execute(new VipInfoRunnable(new VipInfoHandler(
                                                Looper.getMainLooper(), activity)));
                                        activity.dismissLoveTreeDialog();
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                        Toast.makeText(activity, retMsg, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        });
                break;

            case NONBANK_OK:
                // Does the same VIP refresh as ALIPAY_OK, then calls RechargeFinish on the
                // activity cast to RechargeableActivity.
                ThreadUtil.execute(new VipInfoRunnable(new VipInfoHandler(
                        Looper.getMainLooper(), activity)));
                activity.dismissLoadingDialog();
                rst = msg.getData().getString(KEY_ALIPAY_RST);
                ((RechargeableActivity) activity)
                        .RechargeFinish();
                break;
            default:
                break;
        }
    }
}
