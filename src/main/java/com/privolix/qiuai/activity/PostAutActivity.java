/*
 * Submits a proof picture for one of three kinds. The kind comes from a radio group, and the
 * picture from a PicturePicker that crops 4:3 to 640x480. onActivityResult forwards results to the
 * picker, and onPicture keeps the path and shows the preview. Submit requires both a kind and a
 * picture, then runs PostAutRunnable with an AutHandler on this thread's looper; closeActivity
 * ends the screen.
 */
package com.privolix.qiuai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.privolix.qiuai.R;
import com.privolix.qiuai.handler.AutHandler;
import com.privolix.qiuai.runnable.PostAutRunnable;
import com.privolix.qiuai.util.ThreadUtil;

/**
 * 其他认证: a picture proving the car, the education or the house, submitted for review.
 */
public class PostAutActivity extends BaseActivity implements View.OnClickListener, PicturePicker.Listener {

	private RadioGroup type;
	private ImageView photo;
	private PicturePicker picker;
	/** The proof picture taken, null until one is. */
	private String picturePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_aut);
		type = (RadioGroup) findViewById(R.id.aut_type);
		photo = (ImageView) findViewById(R.id.aut_photo);
		photo.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		// Crops 4:3 to 640x480, then compresses into a 320 dp box at quality 60.
		picker = new PicturePicker(this, 4, 3, 640, 480, 320, 60, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aut_photo:
			picker.show("上传认证照片");
			break;
		case R.id.btn_submit:
			int checked = type.getCheckedRadioButtonId();
			if (checked == -1) {
				Toast.makeText(this, "请选择认证类型", Toast.LENGTH_SHORT).show();
				return;
			}
			if (picturePath == null) {
				Toast.makeText(this, "请上传认证照片", Toast.LENGTH_SHORT).show();
				return;
			}
			// Any checked id other than aut_car or aut_edu is sent as "house".
			String kind = checked == R.id.aut_car ? "car" : checked == R.id.aut_edu ? "edu" : "house";
			showLoadingDialog("上传中...");
			ThreadUtil.execute(new PostAutRunnable(kind, picturePath, new AutHandler(Looper.myLooper(), this)));
			break;
		}
	}

	/** The proof went up; back to the profile. */
	public void closeActivity() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker ignores request codes other than 10, 11 and 12.
		picker.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPicture(String path, Bitmap bitmap) {
		// This is the only place picturePath is set, so submit needs a crop that compressed
		// successfully.
		picturePath = path;
		photo.setImageBitmap(bitmap);
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
