/*
 * Picks an advert to show on NewRegisterActivity from a List<AdvertsDo> passed as msg.obj. The
 * installed package list is captured once in the constructor, and checkApp compares each advert's
 * package name against it. The first advert whose package is not installed is shown, and its id is
 * uploaded on a background thread. If msg.obj is null or no advert qualifies, the ad is hidden;
 * nothing happens once the activity is finishing.
 */
package com.privolix.qiuai.handler;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.privolix.qiuai.activity.NewRegisterActivity;
import com.privolix.qiuai.advert.dao.AdvertsDo;
import com.privolix.qiuai.service.ADService;
import com.privolix.qiuai.util.ThreadUtil;

import java.util.List;

public class SilentADHandler extends Handler {

    public static final int SUCCESS = 1;
    public static final int FAIL = 2;
    static final String TAG = "SilentADHandler";
    List<PackageInfo> userPackageInfos;

    private NewRegisterActivity activity;

    public SilentADHandler(Looper looper, NewRegisterActivity activity) {
        super(looper);
        this.activity = activity;
        // The snapshot is taken at construction, so apps installed or removed later are not
        // reflected in checkApp.
        userPackageInfos = activity.getPackageManager().getInstalledPackages(0);

    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.d("SilentADHandler","进入handler");
        if (activity != null && !activity.isFinishing()) {

            if (msg.obj != null) {
                List<AdvertsDo> ads = (List<AdvertsDo>) msg.obj;

                AdvertsDo ad = null;
                for (AdvertsDo advert : ads) {

                    if (advert.getPackName() != null) {
                        if (checkApp(advert)) {
                            ad = advert;
                            break;
                        }
                    }

                }
                if (ad != null) {
                    final AdvertsDo ad1 = ad;
                    activity.setAdMessage("同时体验" + ad.getDesc());
                    activity.setAdvert(ad);
                    activity.showAD();
                    // ad1 is a final copy because the anonymous Runnable can only capture
                    // effectively final locals, and ad is reassigned in the loop.
                    ThreadUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            ADService.getInstance().uploadSilentAD(ad1.getId());
                        }
                    });

                } else
                    activity.hideAD();
            } else
                activity.hideAD();

        }
    }

    public Boolean checkApp(AdvertsDo advert) {

        for (PackageInfo packageInfo : userPackageInfos) {
            if (advert.getPackName().equals(packageInfo.packageName))
                return false;
        }
        return true;
    }
}
