/*
 * Places an order through SnsService, parses the reply into a fastjson object and picks one of
 * three answers for the Handler from what the order contains. The receiver gets only one string in
 * the bundle, either the pay page or the order id, never the whole result.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.privolix.qiuai.handler.PayHandler;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.SnsService;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.StringUtil;

/**
 * Orders the price pid to be paid online. Answers PayHandler.SUCCESS with the order's pay page
 * under PayHandler.KEY_URL, JPAY_OK with the order id under KEY_ALIPAY_RST when the order has no
 * pay page (金豆), or PayHandler.FAIL. phone and src are passed on as given (see
 * SnsService.order).
 */
public class PayRunnable implements Runnable {

	private Integer pid;
	private String phone;
	private Integer src;
	private Handler handler;

	public PayRunnable(Integer pid, String phone, Integer src, Handler handler) {
		this.pid = pid;
		this.phone = phone;
		this.src = src;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = SnsService.getInstance().order(pid, phone, src);
		// An error result or a null result leaves order null, as does a null from JsonUtil, and
		// all of these are reported as FAIL.
		JSONObject order = rst.isError() || rst.getResut() == null ? null
				: JsonUtil.json2JsonObject(rst.getResut().toString());
		if (order == null) {
			handler.sendEmptyMessage(PayHandler.FAIL);
			return;
		}
		// An order without a pay page is charged through JPay with the order id.
		boolean jpay = StringUtil.isBlank(order.getString("url"));
		Message msg = handler.obtainMessage(jpay ? PayHandler.JPAY_OK : PayHandler.SUCCESS);
		Bundle data = new Bundle();
		// Only one key is set, and it matches the what chosen above; the receiver must read the
		// key that goes with the what it got.
		if (jpay)
			data.putString(PayHandler.KEY_ALIPAY_RST, order.getString("oid"));
		else
			data.putString(PayHandler.KEY_URL, order.getString("url"));
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
