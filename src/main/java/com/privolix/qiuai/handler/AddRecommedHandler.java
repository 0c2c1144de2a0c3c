/*
 * Handles result messages for a PersonalInfoActivity. The data of each message must hold an
 * AusResultDo, or null, under key_result, and it is read before the switch on what.
 */
package com.privolix.qiuai.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.activity.PersonalInfoActivity;
import com.privolix.qiuai.service.AusResultDo;

public class AddRecommedHandler extends Handler{

	private PersonalInfoActivity activity;
	
	/**
	 * No Looper is passed, so the handler binds to the looper of the thread that constructs it.
	 */
	public AddRecommedHandler(PersonalInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		Bundle b = msg.getData();
		
		AusResultDo aprd = (AusResultDo)b.getSerializable("key_result");
		switch (msg.what) {
		case 0:
			if(aprd.isError() && aprd.getResut()==null || activity == null || !activity.isFinishing()){
			}
           break;
		}
		
	}
	

}
