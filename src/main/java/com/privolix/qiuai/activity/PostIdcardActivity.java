/*
 * Submits a real name, an id card number and a photo of the card. The photo comes from a
 * PicturePicker cropping 16:10 to 640x400. Submit checks the fields in order: name, number format,
 * then picture. The first failing check shows its toast and stops. When all pass, a loading dialog
 * opens and PostIdcardRunnable runs with a PostIdcardHandler on this thread's looper.
 */
package com.privolix.qiuai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.privolix.qiuai.R;
import com.privolix.qiuai.handler.PostIdcardHandler;
import com.privolix.qiuai.runnable.PostIdcardRunnable;
import com.privolix.qiuai.util.ThreadUtil;

/**
 * 身份认证: real name, id card number and a picture of the card, submitted for review.
 */
public class PostIdcardActivity extends BaseActivity implements View.OnClickListener, PicturePicker.Listener {

	private EditText name, number;
	private ImageView photo;
	private PicturePicker picker;
	/** The card picture taken, null until one is. */
	private String picturePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_idcard);
		name = (EditText) findViewById(R.id.real_name);
		number = (EditText) findViewById(R.id.idcard_number);
		photo = (ImageView) findViewById(R.id.idcard_photo);
		photo.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		// Compressed into a 320 dp box at quality 60.
		picker = new PicturePicker(this, 16, 10, 640, 400, 320, 60, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.idcard_photo:
			picker.show("上传身份证照片");
			break;
		case R.id.btn_submit:
			String n = name.getText().toString().trim();
			String id = number.getText().toString().trim();
			if (n.equals("")) {
				Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			// Accepts 15 digits, or 17 digits followed by a digit, X or x. Sixteen digits fail,
			// and 17 digits plus "X" passes. Only the form is checked.
			if (!id.matches("\\d{15}|\\d{17}[\\dXx]")) {
				Toast.makeText(this, "请填写正确的身份证号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (picturePath == null) {
				Toast.makeText(this, "请上传身份证照片", Toast.LENGTH_SHORT).show();
				return;
			}
			showLoadingDialog("提交中...");
			ThreadUtil.execute(new PostIdcardRunnable(n, id, picturePath, new PostIdcardHandler(Looper.myLooper(), this)));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		picker.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPicture(String path, Bitmap bitmap) {
		// picturePath stays null until a crop succeeds, which keeps submit blocked.
		picturePath = path;
		photo.setImageBitmap(bitmap);
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
