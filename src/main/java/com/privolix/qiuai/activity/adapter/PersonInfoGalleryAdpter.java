package com.privolix.qiuai.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.privolix.qiuai.R;
import com.privolix.qiuai.dao.domain.UserPhotoDo;

import java.util.List;

/**
 * Square thumbnails of a profile's photos for its GalleryFlow.
 */
@SuppressWarnings("deprecation")
public class PersonInfoGalleryAdpter extends BaseAdapter {

	private final Context context;
	private final List<UserPhotoDo> photos;
	private final int size;

	public PersonInfoGalleryAdpter(Context context, List<UserPhotoDo> photos) {
		this.context = context;
		this.photos = photos;
		size = (int) (90 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setLayoutParams(new Gallery.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		Glide.with(context).load(photos.get(position).getPhoto()).placeholder(R.drawable.default_avatar)
				.into(image);
		return image;
	}
}
