/*
 * Caches the price table without showing anything to the user. On SUCCESS it parses the result
 * JSON as SellWrap and, if that works, stores the raw JSON under NewPrice and the table's ctime
 * under NewPriceTime. On FAIL it only logs.
 */
package com.privolix.qiuai.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.dao.domain.SellWrap;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.PropertiesUtil;

public class GetAllPriceHandler extends Handler{


	private BaseActivity activity;
	
	// 成功
	public static final int SUCCESS = 1;
	// 失败
	public static final int FAIL = 0;
	
	private PropertiesUtil propertiesUtil;
	
	

	public GetAllPriceHandler(Looper mainLooper, BaseActivity activity) {
		super(mainLooper);
		this.activity = activity;
		this.propertiesUtil = PropertiesUtil.getInstance();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		// The result is read before the switch, so both codes need an AusResultDo under
		// key_result.
		AusResultDo aprd = (AusResultDo) bundle.getSerializable("key_result");
		switch (msg.what) {
			case SUCCESS:
				if(aprd.getResut()!=null){
					SellWrap sellWrap = JsonUtil.Json2T(aprd.getResut().toString(), SellWrap.class);
					// This handler caches the raw text only when Json2T turned it into a SellWrap.
					if(sellWrap!=null){
						propertiesUtil.setString(PropertiesUtil.SpKey.NewPrice, aprd.getResut().toString());
						// The stored time is the server's ctime from the table, not the device
						// clock.
						propertiesUtil.setLong(PropertiesUtil.SpKey.NewPriceTime, sellWrap.getCtime());
						Log.i("GetAllPriceHandler","获取价格表成功");
					}
				}
				break;
			case FAIL:
				String error ="";
				if(aprd.getErrorMessage()!=null){
					error = aprd.getErrorMessage();
				}
				Log.i("GetAllPriceHandler","获取价格表失败");
				break;
		}

	}

}
