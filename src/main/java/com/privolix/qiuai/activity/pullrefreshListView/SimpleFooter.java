package com.privolix.qiuai.activity.pullrefreshListView;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.privolix.qiuai.R;

/**
 * Load-more footer of ZrcListView: a spinner and "加载中...", shown while load-more is on.
 */
public class SimpleFooter extends LinearLayout {

	private final ProgressBar circle;

	public SimpleFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(0, pad, 0, pad);
		inflate(context, R.layout.simple_footer, this);
		circle = (ProgressBar) findViewById(R.id.circle);
	}

	public void setCircleColor(int color) {
		circle.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}
}
