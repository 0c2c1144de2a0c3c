/*
 * Shows the message tab as a ViewPager with two pages of chat summaries: user chats on page 0 and
 * system chats on page 1. refreshData reads all summaries from ChatDao and splits them by sender
 * id. It also sums the unread counts for the two badges. refreshView shows those badges and pushes
 * the data to the adapter of the current page. Both run on resume and, through the handler,
 * whenever receiveMessage gets a ChatDo. The switcher flag mirrors the selected page and must stay
 * in step with the ViewPager, because refreshView uses it to choose both the page and the adapter.
 */
package com.privolix.qiuai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.AppListActivity;
import com.privolix.qiuai.activity.IBroadCast;
import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.activity.QiuBoActivity;
import com.privolix.qiuai.activity.SendPhoneMoneyActivity;
import com.privolix.qiuai.activity.adapter.MessageAdapter;
import com.privolix.qiuai.activity.adapter.ViewPaperAdapter;
import com.privolix.qiuai.advert.dao.AdvertsDo;
import com.privolix.qiuai.advert.util.AdvertUtil;
import com.privolix.qiuai.dao.ChatDao;
import com.privolix.qiuai.dao.domain.ChatDo;
import com.privolix.qiuai.dao.domain.ChatFo;
import com.privolix.qiuai.dao.domain.SysUid;
import com.privolix.qiuai.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class Tab4Fragment extends Fragment implements IBroadCast,
		View.OnClickListener {
	private TextView title;
	TextView userNews, sysNews;
	private RelativeLayout userLayout, sysLayout;
	private TextView userTitle, sysTitle;
	private View userBottomLine, sysBottomLine;
	private ViewPager view_pager;
	private List<View> views = new ArrayList<View>();
	/**
	 * Last page reported by onPageSelected, used as the starting page when the adapter is set.
	 */
	private int viewPageIndex = 0;
	/**
	 * True while the user page (0) is current and false on the system page (1); refreshView and
	 * onClick branch on it.
	 */
	boolean switcher = true;
	ListView userList, sysList;
	ChatDao chatDao;
	private MessageAdapter sysAdapter;
	Handler handler;
	private MessageAdapter userAdapter;
	private ViewPaperAdapter viewPaperAdapter;
	RelativeLayout clickLayout;
	private Intent intent;
	View userHeadView,userAdHeadView;
	/**
	 * Unread totals are recomputed from zero in each refreshData and are shown as badges only when
	 * above zero.
	 */
	int iUserNews = 0;
	int iSysNews = 0;
	private MainActivity mActivity;
	RelativeLayout rl_ad;
	TextView tv_num;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_message, container,
				false);
		initView(view);
		initData(view);
		return view;
	}

	private void initView(View view) {
		title = (TextView) view.findViewById(R.id.title_name);
		userNews = (TextView) view.findViewById(R.id.userNews);
		sysNews = (TextView) view.findViewById(R.id.sysNews);
		userLayout = (RelativeLayout) view.findViewById(R.id.userLayout);
		sysLayout = (RelativeLayout) view.findViewById(R.id.sysLayout);
		userTitle = (TextView) view.findViewById(R.id.userTitle);
		sysTitle = (TextView) view.findViewById(R.id.sysTitle);
		userBottomLine = view.findViewById(R.id.userBottomLine);
		sysBottomLine = view.findViewById(R.id.sysBottomLine);
		view_pager = (ViewPager) view.findViewById(R.id.view_pager);
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View userView = inflater.inflate(R.layout.message_item, null);
		View sysView = inflater.inflate(R.layout.message_item, null);
		userList = (ListView) userView.findViewById(R.id.list);
		sysList = (ListView) sysView.findViewById(R.id.list);
		// The page list is a field that outlives the view, so it is cleared to stop a recreated
		// view from adding its two pages again.
		views.clear();
		views.add(userView);
		views.add(sysView);

		userHeadView = inflater.inflate(R.layout.message_headview, null);
		clickLayout = (RelativeLayout) userHeadView
				.findViewById(R.id.clickLayout);
		userAdHeadView = inflater.inflate(R.layout.message_adhead_view, null);
		tv_num = (TextView) userAdHeadView.findViewById(R.id.tv_num);
		rl_ad = (RelativeLayout) userAdHeadView.findViewById(R.id.rl_ad);
		// Headers are added here and in setAdHead, which is called before setAdapter in initData,
		// because older ListView versions reject addHeaderView after an adapter is set.
		userList.addHeaderView(userHeadView);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	// 软件推荐顶部
	private void setAdHead() {
		// When there is no message ad, the ad header is never added and its click listener is
		// never set.
		List<AdvertsDo> msgAd = AdvertUtil.getInstance().getMessageAD();
		if (msgAd == null || msgAd.size() == 0)
			return;
		tv_num.setText(Integer.toString(msgAd.size()));
		rl_ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, AppListActivity.class);
				startActivity(intent);
			}
		});
		userList.addHeaderView(userAdHeadView);
	}

	private void initData(View view) {
		view.findViewById(R.id.back).setVisibility(View.GONE);
		userLayout.setOnClickListener(this);
		sysLayout.setOnClickListener(this);
		clickLayout.setOnClickListener(this);
		view.findViewById(R.id.go_sendmoney).setOnClickListener(this);

		title.setText("消息");
		setAdHead();

		userAdapter = new MessageAdapter(mActivity, this, new ArrayList<ChatFo>());
		sysAdapter = new MessageAdapter(mActivity, this, new ArrayList<ChatFo>());
		chatDao = new ChatDao(mActivity);
		userAdapter = new MessageAdapter(mActivity, this, new ArrayList<ChatFo>());
		sysAdapter = new MessageAdapter(mActivity, this, new ArrayList<ChatFo>());
		// The handler is bound to the looper of the thread that builds the view, so the refresh
		// posted from receiveMessage runs there.
		handler = new Handler(Looper.myLooper());
		userList.setAdapter(userAdapter);
		userList.setAlwaysDrawnWithCacheEnabled(true);
		userList.setDrawingCacheEnabled(true);
		sysList.setAdapter(sysAdapter);
		sysList.setAlwaysDrawnWithCacheEnabled(true);
		sysList.setDrawingCacheEnabled(true);

		viewPaperAdapter = new ViewPaperAdapter(views);
		view_pager.setAdapter(viewPaperAdapter);
		view_pager.setCurrentItem(viewPageIndex);
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Moves switcher to match the page the user swiped to; refreshView then calls
				// setCurrentItem on the page already shown.
				viewPageIndex = position;
				switch (viewPageIndex) {
				case 0:
					setTitle(0);
					switcher = true;
					break;
				case 1:
					setTitle(1);
					switcher = false;
					break;
				}
				refreshView();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * 广播中的调用
	 */
	@Override
	public void receiveMessage(Object msg) {
		// Other message types are ignored; a ChatDo triggers a reload of the summaries and a
		// redraw of the counts and lists.
		if (msg instanceof ChatDo)
			handler.post(new Runnable() {
				@Override
				public void run() {
					refreshData();
					refreshView();
				}
			});
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
		refreshView();
		// The system adapter also gets its data while the user page is current, so its page is
		// filled before it is swiped to.
		sysAdapter.setData(sysChats);
	}

	public void refreshView() {
		if (iSysNews > 0) {
			sysNews.setText(iSysNews + "");
			sysNews.setVisibility(View.VISIBLE);
		} else {
			sysNews.setVisibility(View.GONE);
		}
		if (iUserNews > 0) {
			userNews.setText(iUserNews + "");
			userNews.setVisibility(View.VISIBLE);
		} else {
			userNews.setVisibility(View.GONE);
		}
		// Only the current page's adapter is given new data and notified; the other page is
		// updated when it becomes current.
		if (switcher) {
			view_pager.setCurrentItem(0);
			userAdapter.setData(userChats);
			userAdapter.notifyDataSetChanged();
		} else {
			view_pager.setCurrentItem(1);
			sysAdapter.setData(sysChats);
			sysAdapter.notifyDataSetChanged();
		}
	}

	List<ChatFo> userChats;
	List<ChatFo> sysChats;

	public void refreshData() {
		List<ChatFo> fos = chatDao.getChatFos();
		Log.i("tab3", JsonUtil.Object2Json(fos));
		// No chats give empty lists and zero counts.
		if (fos == null)
			fos = new ArrayList<ChatFo>();
		List<ChatFo> uc = new ArrayList<ChatFo>();
		List<ChatFo> sc = new ArrayList<ChatFo>();
		iUserNews = 0;
		iSysNews = 0;
		for (ChatFo fo : fos) {
			// A sender id below F.MAX_SYS_UID counts as a system chat and any other id as a user
			// chat. The Recommend_App id appears in neither list and adds to neither count. For
			// example, two system chats with 2 and 3 unread give iSysNews 5.
			if (fo.getFuid() < F.MAX_SYS_UID && fo.getFuid() != SysUid.Recommend_App.key.intValue()) {
				sc.add(fo);
				iSysNews += fo.getNews();
			} else {
				if (fo.getFuid() != SysUid.Recommend_App.key.intValue()) {
					uc.add(fo);
					iUserNews += fo.getNews();
				}
			}
		}
		// The fields are replaced only after the loop, so refreshView never sees a half-filled
		// list.
		userChats = uc;
		sysChats = sc;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userLayout:
			// Only changes page when it is not already shown; the pager's onPageSelected then
			// updates switcher and redraws.
			if (!switcher) {
				view_pager.setCurrentItem(0);
			}
			break;
		case R.id.sysLayout:
			if (switcher) {
				view_pager.setCurrentItem(1);
			}
			break;
		case R.id.clickLayout:
			intent = new Intent(mActivity, QiuBoActivity.class);
			startActivity(intent);
			break;

		case R.id.go_sendmoney:
			intent = new Intent(mActivity, SendPhoneMoneyActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Page 0 underlines and highlights the user tab; any other index does this for the system tab
	 * and greys the user tab.
	 */
	public void setTitle(int pagerIndex) {
		userBottomLine.setVisibility((pagerIndex == 0) ? View.VISIBLE
				: View.INVISIBLE);
		sysBottomLine.setVisibility((pagerIndex != 0) ? View.VISIBLE
				: View.INVISIBLE);
		userTitle.setTextColor(Color.parseColor((pagerIndex == 0) ? "#ff77a4"
				: "#888888"));
		sysTitle.setTextColor(Color.parseColor((pagerIndex == 0) ? "#888888"
				: "#ff77a4"));
	}
}
