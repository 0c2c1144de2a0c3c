/*
 * Runs on a worker thread: it pulls the code out of the copied link, asks ADService.checkCoupon
 * about it, parses a successful result into NewAdResultDao and posts exactly one message to the
 * handler. Only a parsed object with non-null data counts as success. Every other path, including
 * a link with no code, posts what 0.
 */
package com.privolix.qiuai.advert.runnable;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.advert.dao.NewAdResultDao;
import com.privolix.qiuai.service.ADService;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.JsonUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks the coupon named by a copied advert link (".../api/advert/coupon?code=XXX"). Answers
 * what 1 with the NewAdResultDao in msg.obj, or what 0 with the result under "key_result" when the
 * link holds no code or the server refuses it.
 */
public class CheckCouponRunnable implements Runnable {

	/**
	 * Finds the path anywhere in the text, then a code parameter in first or later position. For
	 * example, "/api/advert/coupon?a=1&code=AB12#x" gives group 1 "AB12", because the value stops
	 * at &, whitespace or #.
	 */
	private static final Pattern CODE = Pattern.compile("/api/advert/coupon[^\\s?#]*\\?(?:[^\\s#]*&)?code=([^&\\s#]+)");

	private String url;
	private Handler handler;

	public CheckCouponRunnable(Context context, String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		Matcher m = CODE.matcher(url);
		// find() rather than matches(), so the link may sit inside longer clipboard text. With no
		// match, a local error result is built so that the failure path below is shared.
		AusResultDo rst = m.find() ? ADService.getInstance().checkCoupon(m.group(1))
				: new AusResultDo(true, null, "优惠券链接无效");
		NewAdResultDao ad = null;
		if (!rst.isError() && rst.getResut() != null)
			ad = JsonUtil.Json2T(rst.getResut().toString(), NewAdResultDao.class);
		Message msg;
		// A result that is not an error but whose data is null still goes to what 0, carrying that
		// non-error rst.
		if (ad != null && ad.getData() != null) {
			msg = handler.obtainMessage(1, ad);
		} else {
			msg = handler.obtainMessage(0);
			Bundle data = new Bundle();
			data.putSerializable("key_result", rst);
			msg.setData(data);
		}
		handler.sendMessage(msg);
	}
}
