/*
 * A grid of recommended VIP users with pull-down and pull-up. onRefresh asks RecommendV2Runnable
 * for page 0, and the reply goes to refresh, which replaces the list and resets pg. onLoad asks
 * RecommendLoadRunnable for the page after pg, and nextPage appends it. pg is shared between these
 * methods and moves only when a page actually arrives.
 */
package com.privolix.qiuai.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.adapter.TagUserAdapter;
import com.privolix.qiuai.activity.view.SwipeRefreshLayout;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.handler.RecommendHandler;
import com.privolix.qiuai.handler.RecommendV2Handler;
import com.privolix.qiuai.runnable.RecommendLoadRunnable;
import com.privolix.qiuai.runnable.RecommendV2Runnable;
import com.privolix.qiuai.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP club: grid of the recommended VIP users. Pull-down reloads the first page through
 * RecommendV2Handler; pull-up appends the next page through RecommendHandler (LOAD).
 */
public class VipClubdActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	private SwipeRefreshLayout mSwipeLayout;
	private TagUserAdapter adapter;
	private List<UserDo> data = new ArrayList<UserDo>();
	/** Last page shown, counted from 0. */
	private int pg = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_clubd);
		((TextView) findViewById(R.id.title_name)).setText("VIP俱乐部");
		findViewById(R.id.back).setOnClickListener(this);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);
		adapter = new TagUserAdapter(this);
		adapter.setData(data);
		((GridView) findViewById(R.id.vip_grid)).setAdapter(adapter);
		// The spinner is shown for the first load, which the user did not start by pulling.
		mSwipeLayout.setRefreshing(true);
		onRefresh();
	}

	@Override
	public void onRefresh() {
		ThreadUtil.execute(new RecommendV2Runnable(new RecommendV2Handler(Looper.myLooper(), this, false), 0));
	}

	@Override
	public void onLoad() {
		// RecommendLoadRunnable counts pages from 1, so page pg + 1 (from 0) is its pg + 2.
		ThreadUtil.execute(new RecommendLoadRunnable(pg + 2, new RecommendHandler(Looper.myLooper(), this)));
	}

	/** Type 1 stops the pull-down spinner, type 2 the pull-up indicator. */
	public void resetList(int type) {
		switch (type) {
		case 1:
			mSwipeLayout.setRefreshing(false);
			break;
		case 2:
			mSwipeLayout.setLoading(false);
			break;
		}
	}

	/** Replaces the grid with the first page; a null list leaves it as it is. */
	public void refresh(List<UserDo> newData) {
		mSwipeLayout.setRefreshing(false);
		if (newData != null) {
			// Reset so the next pull-up asks for page 2 again.
			pg = 0;
			// The reply list is copied, so later appends do not change the list the handler passed
			// in.
			data = new ArrayList<UserDo>(newData);
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		}
	}

	/** Appends the next page; an empty page means there is no more. */
	public void nextPage(List<UserDo> nextData) {
		mSwipeLayout.setLoading(false);
		if (nextData == null || nextData.isEmpty()) {
			showToast("没有更多了");
			return;
		}
		// pg moves only for a non-empty page. After one append pg is 1, so the next onLoad
		// requests page 3.
		pg++;
		data.addAll(nextData);
		adapter.notifyDataSetChanged();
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
}
