/*
 * Deletes one album photo on the server and rebuilds the local album from the photo list the
 * server returns. The photo passed in is returned in the success bundle, so the handler knows
 * which item to remove.
 */
package com.privolix.qiuai.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privolix.qiuai.F;
import com.privolix.qiuai.dao.UserPhotoDao;
import com.privolix.qiuai.dao.domain.UserPhotoDo;
import com.privolix.qiuai.handler.DeletePhotoHandler;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;
import com.privolix.qiuai.util.JsonUtil;

import java.util.List;

/**
 * Deletes an album photo of the logged-in user. The photos the server has left replace the local
 * album. Answers DeletePhotoHandler.SUCCESS with the deleted photo under "photo", or FAIL.
 */
public class DeletePhotoRunnable implements Runnable {

	private UserPhotoDo photo;
	private Handler handler;

	public DeletePhotoRunnable(UserPhotoDo photo, Handler handler) {
		this.photo = photo;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().deletePhoto(photo.getId());
		// An error, a missing result or a list that cannot be parsed all report FAIL, and the
		// local table is left unchanged.
		List<UserPhotoDo> left = rst.isError() || rst.getResut() == null ? null : JsonUtil.Json2List(rst
				.getResut().toString(), UserPhotoDo.class);
		if (left == null) {
			handler.sendEmptyMessage(DeletePhotoHandler.FAIL);
			return;
		}
		// Only the own album is kept locally, so the server's list replaces the whole table.
		UserPhotoDao dao = new UserPhotoDao(F.APPLICATION);
		// Cleared before adding, so an empty list from the server leaves the local album empty.
		dao.clear();
		dao.addUserPhotos(left);
		Message msg = handler.obtainMessage(DeletePhotoHandler.SUCCESS);
		Bundle data = new Bundle();
		// The photo sent for deletion is returned, not any object from the server.
		data.putSerializable("photo", photo);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
