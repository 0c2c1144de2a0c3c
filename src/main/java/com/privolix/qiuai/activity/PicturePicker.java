/*
 * Lets a host screen get one cropped, compressed picture. The host creates the picker, calls show,
 * and forwards every onActivityResult to it. show creates the crop target f. The camera path
 * writes temp.jpg in F.USER_PIC_LOCAL, and both the gallery result and that file go to the crop
 * activity, which writes into f. The crop result is scaled into a box of boxDp dp, saved over f
 * and passed to the listener. Because f is shared across these steps, show must run before any
 * result comes back.
 */
package com.privolix.qiuai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.util.NewImageUtil;
import com.privolix.qiuai.util.ScreenUtil;

import java.io.File;

/**
 * Takes a picture for the my-data screens the way TgLoginActivity and Tab5Fragment take the face:
 * camera or gallery, then the crop into a new temp file, which is compressed in place. Request
 * codes: 10 the gallery pick, 11 the camera, 12 the crop.
 */
class PicturePicker {

	/** Receives the compressed picture file and its bitmap. */
	interface Listener {
		void onPicture(String path, Bitmap bitmap);
	}

	private BaseActivity activity;
	/**
	 * Crop aspect ratio and output size in pixels, passed unchanged to getCropIntent.
	 */
	private int aspectX, aspectY, outputX, outputY;
	/** Side of the box the picture is compressed into, in dp. */
	private int boxDp;
	/**
	 * Compression quality passed to zipImage.
	 */
	private int quality;
	private Listener listener;
	/** The crop output of the current pick. */
	private File f;

	PicturePicker(BaseActivity activity, int aspectX, int aspectY, int outputX, int outputY, int boxDp,
			int quality, Listener listener) {
		this.activity = activity;
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputX = outputX;
		this.outputY = outputY;
		this.boxDp = boxDp;
		this.quality = quality;
		this.listener = listener;
	}

	/** Asks for camera (ok) or gallery (cancle). */
	void show(String title) {
		// Each show makes a fresh crop target, so a new pick never reuses the previous file.
		f = NewImageUtil.getCaptureTempFile();
		activity.showConfirmDialog(null, title, "拍照", "相册", true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ok:
					Intent goCam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera always writes this fixed file, and request 11 crops the same
					// path.
					goCam.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(F.USER_PIC_LOCAL, "temp.jpg")));
					activity.startActivityForResult(goCam, 11);
					activity.dismissDialog();
					break;
				case R.id.cancle:
					Intent goPic = new Intent(Intent.ACTION_PICK, null);
					goPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					activity.startActivityForResult(goPic, 10);
					activity.dismissDialog();
					break;
				}
			}
		});
	}

	/** Handles the picker's requests; false for any other request code. */
	boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:
			// resultCode is not checked here. A cancelled pick returns no data and gets the toast.
			if (data != null && data.getData() != null) {
				activity.startActivityForResult(crop(data.getData()), 12);
			} else {
				Toast.makeText(activity, "找不到图片，请重试", Toast.LENGTH_SHORT).show();
			}
			return true;
		case 11:
			// A cancelled or failed capture starts no crop and shows no message.
			if (resultCode == Activity.RESULT_OK) {
				activity.startActivityForResult(crop(Uri.fromFile(new File(F.USER_PIC_LOCAL, "temp.jpg"))), 12);
			}
			return true;
		case 12:
			// Only a crop that left a file at f is used. Otherwise the request is still reported
			// as handled.
			if (f != null && f.exists()) {
				String path = f.getAbsolutePath();
				// The box is converted from dp to pixels. For example, 320 dp at density 2.0 gives
				// a 640-pixel box.
				float box = boxDp * ScreenUtil.getScreenDensity(activity);
				Bitmap bitmap = NewImageUtil.zipImage(path, box, box, quality);
				if (bitmap != null) {
					// The compressed picture replaces the cropped file, so the path sent is the small one.
					NewImageUtil.saveJPEG(bitmap, path);
					listener.onPicture(path, bitmap);
				}
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * Crops source into f using this picker's ratio and output size.
	 */
	private Intent crop(Uri source) {
		return NewImageUtil.getCropIntent(source, Uri.fromFile(f), true, aspectX, aspectY, outputX, outputY);
	}
}
