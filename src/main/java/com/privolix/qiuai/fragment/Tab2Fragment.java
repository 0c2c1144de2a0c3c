/*
 * Shows a pull-to-refresh list of online users, with feed ads, and pages through it by last-login
 * time. queryData runs an OnlineRunnable on a background thread through ThreadUtil, and hands it
 * an OnlineHandler that holds the current looper and this fragment. loadingData then merges the
 * returned users into mData, which is shared with the adapter. It moves the ctime cursor to the
 * last row and settles the list's indicators through refreshSuccess or refreshFail. Request type 2
 * is a refresh from the start and type 3 is a load-more.
 */
package com.privolix.qiuai.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.activity.adapter.OnlineAdapter;
import com.privolix.qiuai.activity.pullrefreshListView.SimpleFooter;
import com.privolix.qiuai.activity.pullrefreshListView.SimpleHeader;
import com.privolix.qiuai.activity.pullrefreshListView.ZrcListView;
import com.privolix.qiuai.advert.dao.AdvertsDo;
import com.privolix.qiuai.advert.util.AdvertUtil;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.handler.OnlineHandler;
import com.privolix.qiuai.runnable.OnlineRunnable;
import com.privolix.qiuai.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class Tab2Fragment extends Fragment implements View.OnClickListener {
	View back;
	TextView title;
	private ZrcListView list;

	private OnlineAdapter adapter;

	private MainActivity mActivity;

	long waitTime = 2000;
	long touchTime = 0;
	List<UserDo> mData = new ArrayList<UserDo>();

	/**
	 * Paging cursor sent with each query: it is reset to 0 on every refresh and replaced by the
	 * last row's lastLogin after each non-empty page.
	 */
	long ctime = Long.MAX_VALUE;
	private ImageView ivRefresh;
	private TextView tvRefresh;
	/**
	 * Replaced rather than mutated on each refreshed page, so the adapter is given the new list
	 * through setAD.
	 */
	List<AdvertsDo> adList = new ArrayList<AdvertsDo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.aus_online, container, false);
		initView(view);
		initData();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Requires the host to be a MainActivity, or the cast throws; onAttach runs before
		// onCreateView, so initView and initData can use mActivity.
		mActivity = (MainActivity) activity;
	}

	/**
	 * Stays true until the first successful response; it decides whether the spinner is hidden and
	 * whether a failed refresh shows the retry text.
	 */
	private boolean isFirst = true;

	private void initView(View view) {
		back = (ImageView) view.findViewById(R.id.back);
		title = (TextView) view.findViewById(R.id.title_name);
		ivRefresh = (ImageView) view.findViewById(R.id.ivRefresh);
		tvRefresh = (TextView) view.findViewById(R.id.tvRefresh);
		list = (ZrcListView) view.findViewById(R.id.list);

		// 设置下拉刷新和加载更多的样式
		SimpleHeader header_ex = new SimpleHeader(mActivity);
		header_ex.setTextColor(Color.parseColor("#fc9603"));
		header_ex.setCircleColor(Color.parseColor("#fc9603"));
		SimpleFooter footer_ex = new SimpleFooter(mActivity);
		footer_ex.setCircleColor(Color.parseColor("#fc9603"));
		list.setHeadable(header_ex);
		list.setFootable(footer_ex);

		// 设置列表项出现动画
		list.setItemAnimForTopIn(R.anim.topitem_in);
		list.setItemAnimForBottomIn(R.anim.bottomitem_in);

		list.startLoadMore();

		// 设置下拉刷新回调
		list.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				queryData(2);
			}
		});

		// 设置加载更多回调
		list.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				queryData(3);
			}
		});
		back.setVisibility(View.GONE);
	}

	private void initData() {
		back.setOnClickListener(this);
		title.setText("寂寞在线");
		ivRefresh.setVisibility(View.VISIBLE);
		tvRefresh.setOnClickListener(this);

		adapter = new OnlineAdapter(mActivity, mData, adList);
		list.setAdapter(adapter);
		// Only an empty list starts the first query, so a recreated view over rows already held
		// does not reload them.
		if (mData.size() == 0)
			queryData(2);
	}

	/**
	 * @param requestType
	 *            2 下拉刷新，从头查询；3 上拉加载，按已加载最后一条的时间查询
	 */
	private void queryData(int requestType) {
		// A refresh always restarts from ctime 0, while a load-more keeps the cursor left by the
		// previous page.
		if (requestType == 2)
			ctime = 0L;
		// Looper.myLooper() is the looper of the calling thread, which here is the UI thread
		// (onCreateView and the list and click listeners), so the handler's results come back on
		// that thread.
		ThreadUtil.execute(new OnlineRunnable(ctime, new OnlineHandler(
				requestType, Looper.myLooper(), this)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			mActivity.finish();
			break;
		case R.id.tvRefresh:
			tvRefresh.setVisibility(View.GONE);
			ivRefresh.setVisibility(View.VISIBLE);
			queryData(2);
			break;
		}
	}

	public void refreshSuccess(int requestType) {
		if (isFirst)
			ivRefresh.setVisibility(View.GONE);
		isFirst = false;
		if (requestType == 2) {
			list.setRefreshSuccess("加载成功");
			// Load-more is re-armed after every successful refresh, because a rebuilt list may
			// have further pages.
			list.startLoadMore();
		} else if (requestType == 3) {
			list.setLoadMoreSuccess();
		}
	}

	public void refreshFail(int requestType) {
		if (requestType == 2) {
			list.setRefreshFail("加载失败");
			// The retry text replaces the spinner only while nothing has loaded yet; later
			// failures leave the existing rows and the list's own failure message.
			if (isFirst) {
				tvRefresh.setVisibility(View.VISIBLE);
				ivRefresh.setVisibility(View.GONE);
			}
		} else if (requestType == 3) {
			list.stopLoadMore();
		}
	}

	public void loadingData(List<UserDo> users, int requestType) {
		if (users != null && users.size() != 0) {
			if (requestType == 2) {
				mData.clear();
				// Ads are reloaded and reported only on a refresh, so load-more pages keep the
				// same ad list.
				adList = AdvertUtil.getInstance().getLocalFeedAD();
				if (adList != null && adList.size() != 0)
					AdvertUtil.getInstance().sendAdExport(mActivity, adList);
				adapter.setAD(adList);
			}
			mData.addAll(users);
			adapter.notifyDataSetChanged();
			// For example, if the last user on a page has lastLogin 1000, the next load-more
			// queries with ctime 1000.
			ctime = mData.get(mData.size() - 1).getLastLogin();
			refreshSuccess(requestType);
		} else if (requestType == 2) {
			// An empty page ends the indicators: a refresh keeps its rows, a load-more was the
			// last page.
			refreshSuccess(requestType);
		} else {
			// An empty load-more page only stops the footer and keeps the cursor where it was.
			list.stopLoadMore();
		}
	}

}
