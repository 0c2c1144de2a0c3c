/*
 * Changes the user's face. Tapping the face or the upload button opens PicturePicker, and
 * onActivityResult passes results on to it. The picker calls onPicture with the file path and the
 * bitmap. onPicture previews the bitmap and uploads it with AmUserInfoRunnable, reporting through
 * PerfectfaceHandler. updateFaceSuccess and updateFaceFail are the two outcomes; both close the
 * loading dialog.
 */
package com.privolix.qiuai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.widget.CircularImage;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.handler.PerfectfaceHandler;
import com.privolix.qiuai.runnable.AmUserInfoRunnable;
import com.privolix.qiuai.util.ImageUtil;
import com.privolix.qiuai.util.ThreadUtil;

/**
 * 完善头像: shows the current face and uploads a new one taken with the camera or the gallery.
 */
public class PerfectFaceActivity extends BaseActivity implements PicturePicker.Listener {

	private CircularImage face;
	private PicturePicker picker;
	/** The face file being uploaded. */
	private String picturePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_face);
		face = (CircularImage) findViewById(R.id.face);
		ImageUtil.setViewImage(face, F.user.getFace(), R.drawable.default_avatar);
		// Uses the same picker settings as the face picker on PersonalEditActivity.
		picker = new PicturePicker(this, 1, 1, 250, 250, 130, 20, this);
		View.OnClickListener pick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picker.show("上传头像");
			}
		};
		face.setOnClickListener(pick);
		findViewById(R.id.btn_upload).setOnClickListener(pick);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this call the picker never sees the camera or gallery result, and onPicture
		// never fires.
		picker.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPicture(String path, Bitmap bitmap) {
		// Kept so that updateFaceSuccess can store this path as the local face file.
		picturePath = path;
		face.setImageBitmap(bitmap);
		showLoadingDialog("照片上传中...");
		// A fresh UserDo that carries only the uid and the local path, so no other profile field
		// goes along with the upload.
		UserDo user = new UserDo();
		user.setUid(F.user.getUid());
		user.setFaceLocal(path);
		ThreadUtil.execute(new AmUserInfoRunnable(user, null, null, new PerfectfaceHandler(Looper.myLooper(), this)));
	}

	/** The new face (its URL is already on F.user) is also kept as the local face file. */
	public void updateFaceSuccess() {
		dismissLoadingDialog();
		showToast("上传成功！审核中");
		F.user.setFaceLocal(picturePath);
		picturePath = null;
		// The screen closes only on success; after a failure it stays open for another try.
		finish();
	}

	public void updateFaceFail() {
		dismissLoadingDialog();
		showToast("上传失败");
		picturePath = null;
		// The preview already shows the rejected bitmap, so the face view is reset to F.user's
		// face.
		ImageUtil.setViewImage(face, F.user.getFace(), R.drawable.default_avatar);
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
