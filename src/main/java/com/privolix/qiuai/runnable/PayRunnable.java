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
 * under PayHandler.KEY_URL, or PayHandler.FAIL. phone and src are passed on as given (see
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
		JSONObject order = rst.isError() || rst.getResut() == null ? null
				: JsonUtil.json2JsonObject(rst.getResut().toString());
		if (order == null || StringUtil.isBlank(order.getString("url"))) {
			handler.sendEmptyMessage(PayHandler.FAIL);
			return;
		}
		Message msg = handler.obtainMessage(PayHandler.SUCCESS);
		Bundle data = new Bundle();
		data.putString(PayHandler.KEY_URL, order.getString("url"));
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
