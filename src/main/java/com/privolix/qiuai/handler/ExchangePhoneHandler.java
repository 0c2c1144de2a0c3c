/*
 * Fills ExchangePhoneActivity with its exchange list. On SUCCESS, a result that is not an error
 * and has a body is parsed from its JSON text into ChangePhoneLink items and passed to refresh.
 * Any other result shows the server's error message, or 加载完成 when that message is blank. FAIL
 * shows a load-failed toast.
 */
package com.privolix.qiuai.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privolix.qiuai.activity.ExchangePhoneActivity;
import com.privolix.qiuai.dao.domain.ChangePhoneLink;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.StringUtil;

import java.util.List;

public class ExchangePhoneHandler extends Handler {

	// 成功
	public static final int SUCCESS = 1;
	// 失败
	public static final int FAIL = 2;

	private ExchangePhoneActivity activity;

	public ExchangePhoneHandler(ExchangePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case SUCCESS:
			Bundle b = msg.getData();
			// This handler reads the key KR rather than key_result, so senders must store the
			// result under KR.
			AusResultDo result = (AusResultDo) b.getSerializable("KR");
			if (!result.isError() && result.getResut() != null) {
				List<ChangePhoneLink> list = JsonUtil.Json2List(result
						.getResut().toString(), ChangePhoneLink.class);
				activity.refresh(list);
			} else {
				// An error result, or one with no body, ends here without calling refresh, so the
				// shown list keeps its old entries.
				activity.showToast(
						activity,
						StringUtil.isBlank(result.getErrorMessage()) ? "加载完成"
								: result.getErrorMessage());
			}

			break;
		case FAIL:
			Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
			break;
		}

	}

}
