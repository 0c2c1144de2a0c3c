/*
 * Shows a photo list from the intent as a full-screen ViewPager, one image per page, and keeps the
 * title at "position/total". onCreate reads the list and start index, attaches the adapter, and
 * updates the title from the page-change listener. showPosition is also called directly after
 * setCurrentItem, because selecting the page that is already current, as with start 0, fires no
 * page-change event.
 */
package com.privolix.qiuai.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privolix.qiuai.R;
import com.privolix.qiuai.dao.domain.UserPhotoDo;
import com.privolix.qiuai.util.ImageUtil;

import java.util.ArrayList;

/**
 * The photos of extra "KD" one page each, starting at index "KP"; the title shows the position.
 */
public class PhotoFlowActivity extends BaseActivity implements View.OnClickListener {

	private ArrayList<UserPhotoDo> photos;
	private TextView title;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_flow);
		photos = (ArrayList<UserPhotoDo>) getIntent().getSerializableExtra("KD");
		// A missing "KP" extra starts on the first photo.
		int start = getIntent().getIntExtra("KP", 0);
		title = (TextView) findViewById(R.id.title_name);
		findViewById(R.id.back).setOnClickListener(this);
		ViewPager pager = (ViewPager) findViewById(R.id.photo_pager);
		pager.setAdapter(new PhotoAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition(position);
			}
		});
		pager.setCurrentItem(start);
		showPosition(start);
	}

	private void showPosition(int position) {
		// Position counts from zero, so page 0 of 5 photos shows "1/5".
		title.setText((position + 1) + "/" + photos.size());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Each page is a new ImageView, added to the container and returned as the page key.
		 * isViewFromObject matches it by identity, and destroyItem removes that same view.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(PhotoFlowActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Loads the photo at this position using the BIG photo type.
			ImageUtil.setImageFast(photos.get(position).getPhoto(), image, ImageUtil.PhotoType.BIG);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
