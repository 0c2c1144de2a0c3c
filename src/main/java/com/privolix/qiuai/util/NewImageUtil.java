/*
 * Prepares and post-processes profile pictures. getCaptureTempFile names a fresh file for the crop
 * to write into, and getCropIntent builds a crop request that writes to that file instead of
 * returning the image in the result. zipImage shrinks a stored picture in three steps: it reads
 * only the bounds, decodes with a power-of-two sample, then scales exactly and round-trips the
 * result through JPEG. saveJPEG writes a bitmap at a fixed quality.
 */
package com.privolix.qiuai.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.privolix.qiuai.F;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture taking: the crop target file, the crop intent and the compression of the result.
 */
public class NewImageUtil {

	/**
	 * A new, not yet existing file under F.USER_PIC_LOCAL for the cropped picture. It differs
	 * from the camera's temp.jpg, which is the crop's source.
	 */
	public static File getCaptureTempFile() {
		File dir = new File(F.USER_PIC_LOCAL);
		// The result of mkdirs is ignored because it is also false when the directory already
		// exists; the file path is returned either way.
		dir.mkdirs();
		// The millisecond timestamp keeps crop names apart, but two calls in the same millisecond
		// get the same file.
		return new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * The system crop of source into output as JPEG, at the aspect and output size given.
	 */
	public static Intent getCropIntent(Uri source, Uri output, boolean scale, int aspectX, int aspectY,
			int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", scale);
		// With return-data false and EXTRA_OUTPUT set, the cropped image is written to the output
		// Uri rather than passed back as a bitmap in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		return intent;
	}

	/**
	 * The picture scaled down to fit maxWidth × maxHeight and passed through JPEG at the given
	 * quality (0-100); null when the file cannot be read.
	 */
	public static Bitmap zipImage(String path, float maxWidth, float maxHeight, int quality) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// In this pass only outWidth and outHeight are filled and decodeFile returns no bitmap. A
		// missing or unreadable file leaves them at 0 or below, which the next check turns into
		// null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// Decodes at the largest power-of-two reduction that still covers the box.
		int sample = 1;
		// Example: a 4000×3000 file into a 1000×1000 box. Sample 1 → 2 because 2000 and 1500 are
		// both ≥ 1000. Trying 4 gives 1000 and 750, and 750 < 1000 stops the loop, so the decode
		// is about 2000×1500.
		while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// Continuing the example, scale = min(1000/2000, 1000/1500) = 0.5, giving 1000×750. A
		// picture already inside the box has scale ≥ 1 and is never enlarged. Math.max(1, …) keeps
		// each side at least one pixel.
		float scale = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
		if (scale < 1) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The caller gets a fresh decode of the compressed bytes, so the returned bitmap carries
		// the JPEG loss of the given quality. The intermediate bitmap is recycled first.
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		bitmap.recycle();
		byte[] bytes = out.toByteArray();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** Writes the bitmap to the path as JPEG, replacing the file. */
	public static void saveJPEG(Bitmap bitmap, String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// Quality is fixed at 90. An IOException is only printed, so the caller cannot tell a
			// failed write from a good one.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
