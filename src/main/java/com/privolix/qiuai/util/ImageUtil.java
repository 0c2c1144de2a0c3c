/*
 * Wraps Glide for remote and local pictures and BitmapFactory for direct decoding. Each Glide
 * request is bound to the view's context, so it follows that context's lifecycle; these calls
 * return at once and fill the view later. The bitmap methods decode on the calling thread.
 */
package com.privolix.qiuai.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loading pictures into views (through Glide) and into bitmaps.
 */
public class ImageUtil {

	public enum PhotoType {
		/** Avatars in lists and tips: loaded at 160 × 160 px. */
		SMALL(160),
		/** Loaded at the size of the view. */
		BIG(0);

		/**
		 * Edge in pixels of the square that Glide loads; 0 means no override.
		 */
		final int size;

		PhotoType(int size) {
			this.size = size;
		}
	}

	/** Loads the remote picture into the view at the size of its type. */
	public static void setImageFast(String url, ImageView view, PhotoType type) {
		DrawableRequestBuilder<String> request = Glide.with(view.getContext()).load(url);
		// BIG skips the override, so Glide sizes the picture to the view.
		if (type.size > 0) {
			request = request.override(type.size, type.size);
		}
		// No placeholder or error image is set here, unlike setViewImage.
		request.into(view);
	}

	/** Loads the remote picture; the default image shows while loading, on failure and for a blank url. */
	public static void setViewImage(ImageView view, String url, int defaultResId) {
		// A blank url never reaches Glide, and the default image shows at once.
		if (StringUtil.isBlank(url)) {
			view.setImageResource(defaultResId);
			return;
		}
		Glide.with(view.getContext()).load(url).placeholder(defaultResId).error(defaultResId).into(view);
	}

	/** Loads the picture file; the default image shows while loading and when it cannot be read. */
	public static void setLocalImage(ImageView view, String path, int defaultResId) {
		Glide.with(view.getContext()).load(new File(path)).placeholder(defaultResId).error(defaultResId).into(view);
	}

	/** The picture file as a bitmap; null when it cannot be read. */
	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** The image resource as a bitmap in RGB_565, half the memory of the default format. */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 has no alpha channel, so transparent resources lose their transparency.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream in = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				// Closed in finally whether decoding returned or threw.
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
