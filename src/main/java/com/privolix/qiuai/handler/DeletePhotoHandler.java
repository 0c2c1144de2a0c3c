/*
 * Finishes a photo deletion on the activity. The loading dialog is closed first for every message.
 * Then SUCCESS passes the UserPhotoDo under the bundle key photo to
 * PersonalPhotoActivity.deleteSuccess, and FAIL shows a retry toast.
 */
package com.privolix.qiuai.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.activity.PersonalPhotoActivity;
import com.privolix.qiuai.dao.domain.UserPhotoDo;

public class DeletePhotoHandler extends Handler {

	// 成功
	public static final int SUCCESS = 1;
	// 失败
	public static final int FAIL = 2;

	private BaseActivity activity;

	public DeletePhotoHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The dialog is dismissed before the switch, so this happens even for unknown codes.
		activity.dismissLoadingDialog();
		switch (msg.what) {
		case SUCCESS:
			Bundle bundle = msg.getData();
			// On success the activity must be a PersonalPhotoActivity, or the cast below throws
			// ClassCastException.
			UserPhotoDo photo = (UserPhotoDo) bundle.getSerializable("photo");
			((PersonalPhotoActivity) activity).deleteSuccess(photo);
			break;
		case FAIL:
			Toast.makeText(activity,"删除失败,请重试", Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}

}
