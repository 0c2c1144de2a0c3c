package com.privolix.qiuai.activity.pullrefreshListView;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privolix.qiuai.R;

/**
 * Pull-to-refresh header of ZrcListView: a spinner and a text telling the refresh state. The list
 * sets its height as the user pulls.
 */
public class SimpleHeader extends LinearLayout {

	private final ProgressBar circle;
	private final TextView text;

	public SimpleHeader(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		inflate(context, R.layout.simple_header, this);
		circle = (ProgressBar) findViewById(R.id.circle);
		text = (TextView) findViewById(R.id.text);
	}

	public void setTextColor(int color) {
		text.setTextColor(color);
	}

	public void setCircleColor(int color) {
		circle.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	/** Pulling: tells whether letting go now starts a refresh. */
	void showPull(boolean ready) {
		showText(ready ? "松开刷新" : "下拉刷新");
	}

	void showRefreshing() {
		circle.setVisibility(VISIBLE);
		text.setText("正在刷新...");
	}

	/** A plain message, such as the result of a refresh. */
	void showText(String msg) {
		circle.setVisibility(GONE);
		text.setText(msg);
	}
}
