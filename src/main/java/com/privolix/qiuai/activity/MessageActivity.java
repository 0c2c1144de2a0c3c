package com.privolix.qiuai.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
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

/**
 * 消息
 * 
 * 
 */
public class MessageActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Must be non-null by the time initData and onResume run, since both call into these adapters.
	 */
	private MessageAdapter userAdapter, sysAdapter;

	/**
	 * Filled only by refreshData, which replaces each list as a whole rather than editing it in
	 * place.
	 */
	List<ChatFo> userChats;
	List<ChatFo> sysChats;

	RelativeLayout clickLayout;
	View userHeadView;
	// 广告
	View userAdHeadView;
	TextView tv_num;
	RelativeLayout rl_ad;

	/* 消息list */
	ListView userList, sysList;
	/* 通知 */
	TextView userNews, sysNews;
	RelativeLayout userLayout, sysLayout;
	TextView userTitle, sysTitle;
	View userBottomLine, sysBottomLine;

	/* 标题栏 */
	private TextView title;

	private Intent intent;

	/* viewpaper */
	private ViewPager view_pager;
	private ViewPaperAdapter viewPaperAdapter;

	/**
	 * Index 0 is the user page and 1 the system page. The switcher flag, setTitle and every
	 * setCurrentItem call rely on this order.
	 */
	private List<View> views = new ArrayList<View>();
	private int viewPageIndex = 0;

	// true:user页显示
	boolean switcher = true;

	/**
	 * Unread totals summed by refreshData. refreshView shows a badge only when a total is above
	 * zero.
	 */
	int iUserNews = 0;
	int iSysNews = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_message);
		initView();
		initData();
	}

	private void initView() {

		/******************** 标题栏 ********************************/

		this.title = (TextView) this.findViewById(R.id.title_name);

		userNews = (TextView) this.findViewById(R.id.userNews);
		sysNews = (TextView) this.findViewById(R.id.sysNews);

		userLayout = (RelativeLayout) this.findViewById(R.id.userLayout);
		sysLayout = (RelativeLayout) this.findViewById(R.id.sysLayout);

		userTitle = (TextView) this.findViewById(R.id.userTitle);
		sysTitle = (TextView) this.findViewById(R.id.sysTitle);

		userBottomLine = this.findViewById(R.id.userBottomLine);
		sysBottomLine = this.findViewById(R.id.sysBottomLine);

		view_pager = (ViewPager) findViewById(R.id.view_pager);
		LayoutInflater inflater = LayoutInflater.from(this);

		View view1 = inflater.inflate(R.layout.message_item, null);
		View view2 = inflater.inflate(R.layout.message_item, null);

		this.userList = (ListView) view1.findViewById(R.id.list);
		this.sysList = (ListView) view2.findViewById(R.id.list);

		this.views.add(view1);
		this.views.add(view2);

		userHeadView = inflater.inflate(R.layout.message_headview, null);
		clickLayout = (RelativeLayout) userHeadView
				.findViewById(R.id.clickLayout);

		userHeadView.setVisibility(View.VISIBLE);

		userAdHeadView = inflater.inflate(R.layout.message_adhead_view, null);
		tv_num = (TextView) userAdHeadView.findViewById(R.id.tv_num);
		rl_ad = (RelativeLayout) userAdHeadView.findViewById(R.id.rl_ad);

		// Added before setAdHead adds the ad header, so this header stays on top. Both must come
		// before setAdapter in initData, because older ListView versions reject headers added
		// after an adapter is set.
		userList.addHeaderView(userHeadView);

	}

	/**
	 * Adds the ad header only when there are message ads. Its badge shows the ad count, e.g. 3 ads
	 * show "3". With no ads the list keeps only the message header.
	 */
	private void setAdHead() {

		List<AdvertsDo> data = AdvertUtil.getInstance().getMessageAD();
		if (data == null || data.size() == 0) {
			return;
		} else {
			tv_num.setText(Integer.toString(data.size()));
			rl_ad.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MessageActivity.this,
							AppListActivity.class);
					startActivity(intent);
				}
			});

			userList.addHeaderView(userAdHeadView);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		this.refreshData();
		this.refreshView();

		// refreshView feeds only the page on screen, so the system adapter is also given the
		// latest list here.
		this.sysAdapter.setData(sysChats);

	}

	private void initData() {
		this.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		this.userLayout.setOnClickListener(this);
		this.sysLayout.setOnClickListener(this);

		this.clickLayout.setOnClickListener(this);
		this.findViewById(R.id.go_sendmoney).setOnClickListener(this);
		this.title.setText("消息");
		this.setAdHead();

		// Bound to the looper of the thread running onCreate, so receiveMessage can move view
		// updates onto that thread.
		handler = new Handler(Looper.myLooper());

		this.chatDao = new ChatDao(this);
		this.userAdapter = new MessageAdapter(this, null, new ArrayList<ChatFo>());
		this.sysAdapter = new MessageAdapter(this, null, new ArrayList<ChatFo>());
		// Adapters are attached after setAdHead, so every header is already in place.
		this.userList.setAdapter(userAdapter);
		this.userList.setAlwaysDrawnWithCacheEnabled(true);
		this.userList.setDrawingCacheEnabled(true);

		this.sysList.setAdapter(sysAdapter);
		this.sysList.setAlwaysDrawnWithCacheEnabled(true);
		this.sysList.setDrawingCacheEnabled(true);

		this.viewPaperAdapter = new ViewPaperAdapter(this.views);
		this.view_pager.setAdapter(this.viewPaperAdapter);
		this.view_pager.setCurrentItem(viewPageIndex);
		this.view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Keeps switcher in step with swipes, since refreshView uses it to choose which
				// list to refill, and refills the page now shown. Positions other than 0 and 1
				// leave switcher unchanged.
				MessageActivity.this.viewPageIndex = position;

				switch (MessageActivity.this.viewPageIndex) {
				case 0:
					MessageActivity.this.setTitle(0);
					MessageActivity.this.switcher = true;
					break;
				case 1:
					MessageActivity.this.setTitle(1);
					MessageActivity.this.switcher = false;
					break;
				}
				MessageActivity.this.refreshView();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	Handler handler;

	@Override
	public void receiveMessage(Object msg) {
		if (msg instanceof ChatDo) {
			// Only chat messages trigger a refresh. The work is posted because views may only be
			// touched on the handler's thread.
			handler.post(new Runnable() {

				@Override
				public void run() {
					refreshData();
					refreshView();
				}
			});

		}
	}

	/**
	 * Updates both badges, then refills only the adapter of the selected page, as chosen by
	 * switcher.
	 */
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

		if (switcher) {
			this.view_pager.setCurrentItem(0);
			this.userAdapter.setData(userChats);
			this.userAdapter.notifyDataSetChanged();
		} else {
			this.view_pager.setCurrentItem(1);
			this.sysAdapter.setData(sysChats);
			this.sysAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Splits chats by sender uid. Uids below F.MAX_SYS_UID go to the system list and the rest to
	 * the user list; Recommend_App goes to neither.
	 */
	public void refreshData() {
		List<ChatFo> fos = this.chatDao.getChatFos();
		Log.i("tab3", JsonUtil.Object2Json(fos));
		// No chats give empty lists and zero counts.
		if (fos == null) {
			fos = new ArrayList<ChatFo>();
		}

		List<ChatFo> uc = new ArrayList<ChatFo>();
		List<ChatFo> sc = new ArrayList<ChatFo>();

		// Reset so repeated refreshes don't add to earlier totals, e.g. two system chats with 2
		// and 3 news give iSysNews 5.
		iUserNews = 0;
		iSysNews = 0;
		for (ChatFo fo : fos) {
			if (fo.getFuid() < F.MAX_SYS_UID
					&& (fo.getFuid() != SysUid.Recommend_App.key.intValue())) {
				sc.add(fo);
				iSysNews += fo.getNews();
			} else {
				/*
				 * Recommend_App 这个消息不显示
				 */
				if (fo.getFuid() != SysUid.Recommend_App.key.intValue()) {
					uc.add(fo);
					iUserNews += fo.getNews();
				}

			}
		}

		userChats = uc;
		sysChats = sc;

	}

	ChatDao chatDao;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userLayout:
			// Only the pager is moved here. Switcher and the title follow through onPageSelected.
			if (!switcher) {
				this.view_pager.setCurrentItem(0);
			}

			break;
		case R.id.sysLayout:
			if (switcher) {
				this.view_pager.setCurrentItem(1);
			}

			break;
		case R.id.clickLayout:
			intent = new Intent(mBaseContext, QiuBoActivity.class);
			this.startActivity(intent);
			break;
		case R.id.go_sendmoney:
			intent = new Intent(mBaseContext, SendPhoneMoneyActivity.class);
			this.startActivity(intent);
			break;
		}
	}

	@Override
	public void setTitle(int title) {
		userBottomLine.setVisibility(title == 0 ? View.VISIBLE : View.INVISIBLE);
		sysBottomLine.setVisibility(title == 0 ? View.INVISIBLE : View.VISIBLE);

		userTitle.setTextColor(Color.parseColor(title == 0 ? "#010101"
				: "#adadad"));
		sysTitle.setTextColor(Color.parseColor(title == 0 ? "#adadad"
				: "#010101"));

	}

}
