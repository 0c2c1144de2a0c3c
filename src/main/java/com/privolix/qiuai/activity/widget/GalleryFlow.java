/*
 * Narrows Gallery's item-click callback to a one-method interface that takes only the position;
 * setOnItemClickListener wraps the given listener in a platform OnItemClickListener.
 */
package com.privolix.qiuai.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * Horizontal photo strip of a profile. Item clicks are reported with the photo position only.
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

	public interface IOnItemClickListener {
		void onItemClick(int position);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(final IOnItemClickListener l) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Parent, view and id are dropped. l is called without a null check, so it must
				// not be null.
				l.onItemClick(position);
			}
		});
	}
}
