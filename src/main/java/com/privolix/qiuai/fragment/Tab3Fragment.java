/*
 * Shows the "discover" tab as three rows, each of which starts a different activity when tapped.
 * initView binds the rows and sets the title, and initData makes this fragment their click
 * listener. onClick then maps the clicked row id to an activity started from the host
 * MainActivity.
 */
package com.privolix.qiuai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.activity.NewRecommedActivity;
import com.privolix.qiuai.activity.QiuBoActivity;
import com.privolix.qiuai.activity.Tab5LoveActivity;

public class Tab3Fragment extends Fragment implements View.OnClickListener {
	private TextView title;
	RelativeLayout find_1, find_2, find_3;
	private MainActivity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dd_find, container, false);
		initView(view);
		initData(view);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails unless the host is a MainActivity; the stored activity is the context for
		// the Intents built in onClick.
		mActivity = (MainActivity) activity;
	}

	private void initView(View view) {
		title = (TextView) view.findViewById(R.id.title_name);
		find_1 = (RelativeLayout) view.findViewById(R.id.find_rl1);
		find_2 = (RelativeLayout) view.findViewById(R.id.find_rl2);
		find_3 = (RelativeLayout) view.findViewById(R.id.find_rl3);
		// The shared title bar's back button is hidden, because this screen is a tab.
		view.findViewById(R.id.back).setVisibility(View.GONE);
		title.setText("发现");
	}

	private void initData(View view) {
		find_1.setOnClickListener(this);
		find_2.setOnClickListener(this);
		find_3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are routed by view id, so only the three rows registered in initData reach these
		// cases.
		switch (v.getId()) {
		case R.id.find_rl1:
			Intent intent = new Intent(mActivity, Tab5LoveActivity.class);
			startActivity(intent);
			break;
		case R.id.find_rl2:
			Intent intent2 = new Intent(mActivity, QiuBoActivity.class);
			startActivity(intent2);
			break;
		case R.id.find_rl3:
			Intent intent3 = new Intent(mActivity, NewRecommedActivity.class);
			startActivity(intent3);
			break;
		}
	}
}
