/*
 * Drives the search tab: it loads saved search options, or builds a default from the signed-in
 * user, and runs paged searches on a worker thread through SearchV2Runnable. Results come back
 * through the callbacks refresh(List), nextPage and resetList. A search first keeps the city; when
 * it returns fewer than 25 users, the city is cleared and a wider search is launched whose results
 * are added to the list. Pull-down re-runs the search from page 0, pull-up asks for the next page
 * with pg tracking the page number, and a background check decides whether the lottery button
 * shows.
 */
package com.privolix.qiuai.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.activity.PersonalEditActivity;
import com.privolix.qiuai.activity.SearchOptionActivity;
import com.privolix.qiuai.activity.SendPhoneMoneyActivity;
import com.privolix.qiuai.activity.WebViewActivity;
import com.privolix.qiuai.activity.adapter.SearchAdapter;
import com.privolix.qiuai.activity.view.SwipeRefreshLayout;
import com.privolix.qiuai.activity.widget.MyGallery;
import com.privolix.qiuai.activity.widget.dialog.UpdateDialog;
import com.privolix.qiuai.advert.dao.AdvertsDo;
import com.privolix.qiuai.advert.util.AdvertUtil;
import com.privolix.qiuai.dao.domain.SearchDo;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.handler.LotteryHandler;
import com.privolix.qiuai.handler.RecommendFgV2Handler;
import com.privolix.qiuai.handler.SearchV2Handler;
import com.privolix.qiuai.runnable.RecommendV2Runnable;
import com.privolix.qiuai.runnable.SearchV2Runnable;
import com.privolix.qiuai.runnable.UpdateRunnable;
import com.privolix.qiuai.service.ADService;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.DialogUtil;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.NetworkUtil;
import com.privolix.qiuai.util.PropertiesUtil;
import com.privolix.qiuai.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class Tab1Fragment extends VipFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	private TextView title;
	private View back;
	private View searchNone;
	private TextView option;
	private MainActivity activity;
	private ListView list;
	private SearchAdapter adapter;
	private PropertiesUtil prop;
	// Data
	private SearchDo search;
	private List<UserDo> data;
	private List<UserDo> vipUsers;
	/**
	 * Last page requested; onLoad pre-increments it and a failed load rolls it back.
	 */
	private int pg = 0;
	View headview;
	// 广告图片
	private ArrayList<Drawable> imgList = new ArrayList<Drawable>();
	private MyGallery gallery = null;
	/**
	 * View id of the indicator dot currently marked selected; dot ids equal their image index.
	 */
	private int preSelImgIndex = 0;
	private LinearLayout ll_focus_indicator_container = null;
	private ImageView btn_lottery;

	Intent intent;// 处理广告点击事件

	/**
	 * initView must run before initData, because initData sets the adapter on the list and starts
	 * loading.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_tab1, container, false);
		initView(view);
		initData(view);

		return view;
	}

	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	private void initView(View view) {
		title = (TextView) view.findViewById(R.id.title_name);
		view.findViewById(R.id.perfect_info).setOnClickListener(this);
		back = view.findViewById(R.id.back);
		searchNone = view.findViewById(R.id.searchNone);
		list = (ListView) view.findViewById(R.id.list);

		option = (TextView) view.findViewById(R.id.more);
		btn_lottery = (ImageView) view.findViewById(R.id.btn_lottery);
		btn_lottery.setOnClickListener(this);
		title.setText("搜索");
		back.setVisibility(View.GONE);
		option.setVisibility(View.VISIBLE);
		option.setText("筛选");
		view.findViewById(R.id.btn_search).setVisibility(View.GONE);
		back.setVisibility(View.GONE);

		option.setOnClickListener(this);
		list.setDividerHeight(0);
		list.setCacheColorHint(0);

		// The swipe layout delivers both pull-down refresh (onRefresh) and pull-up load (onLoad)
		// to this fragment.
		mSwipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.mSwipeRefreshLayout);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casts unconditionally, so the host must be a MainActivity; any other host throws
		// ClassCastException.
		this.activity = (MainActivity) activity;
	}

	/**
	 * Feed adverts shown among the list rows; replaced in refresh() and handed to the adapter
	 * there.
	 */
	List<AdvertsDo> userAdverts;

	public void initData(View view) {
		prop = PropertiesUtil.getInstance();
		data = new ArrayList<UserDo>();
		userAdverts = new ArrayList<AdvertsDo>();
		// A missing or unparsable saved value gives null, which triggers the default search below.
		search = JsonUtil.Json2T(prop.getString(PropertiesUtil.SpKey.searchOption, null),
				SearchDo.class);
		vipUsers = JsonUtil.Json2List(
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VipUsers, ""),
				UserDo.class);
		if (search == null) {
			search = new SearchDo();
			// Searches for the other sex: a user with sex 1 searches sex 2, and any other value
			// searches sex 1. The default is saved at once so later reloads find it.
			search.setSex(F.user.getSex() == 1 ? (byte) 2 : (byte) 1);
			search.setLocate(F.user.getProvince());
			search.setCity(F.user.getCity());
			prop.setString(PropertiesUtil.SpKey.searchOption, JsonUtil.Object2Json(search));
		}

		// The lists passed here are only the starting data; later results reach the adapter
		// through setData, setAD and setVipData.
		adapter = new SearchAdapter(activity, data, vipUsers, userAdverts);
		list.setAdapter(adapter);
		activity.showClipLoadingDialog("加载中...");
		loadVipUser();
		refresh();
		// 检测是否显示抽奖入口
		final boolean noFirstLogin = PropertiesUtil.getInstance().getBoolean(
				PropertiesUtil.SpKey.isNoLoginFirst, false);
		// The lottery button gets what = 1 only when the server answers true and this is not the
		// first launch; an error, a null result or false all send what = 0.
		ThreadUtil.execute(new Runnable() {

			// Field initialisers run when the anonymous Runnable is constructed, so the handler
			// and message are created on the calling thread, not on the worker.
			LotteryHandler handler = new LotteryHandler(Tab1Fragment.this);
			Message message = handler.obtainMessage();

			@Override
			public void run() {
				AusResultDo result = ADService.getInstance().isLotteryAD();
				if (!result.isError()) {// 如果没有错误
					if (result.getResut() != null) {
						if (Boolean.parseBoolean(result.getResut().toString())) {
							if (!noFirstLogin) {
								message.what = 0;
							} else {
								message.what = 1;
							}
						}else{
							message.what = 0;
						}
					}else{
						message.what = 0;
					}
				} else {
					message.what = 0;
				}
				handler.sendMessage(message);
			}
		});
		// Written only after noFirstLogin was read above, so the very first run still sees false.
		PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.isNoLoginFirst, true);
	}

	/* 加载广告头布局 */
	private void initHeadView() {

		// Builds the banner header in order: images, then one indicator dot per image, then the
		// endless gallery, and finally adds it above the list rows.
		headview = LayoutInflater.from(activity).inflate(
				R.layout.search_headview, null);

		InitImgList();

		ll_focus_indicator_container = (LinearLayout) headview
				.findViewById(R.id.ll_focus_indicator_container);

		InitFocusIndicatorContainer();

		gallery = (MyGallery) headview.findViewById(R.id.banner_gallery);
		gallery.setAdapter(new ImageAdapter(activity));
		gallery.setFocusable(true);

		// 点击事件
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("position", String.valueOf(position));

				// Even gallery positions open the phone-credit screen; odd ones open a web page
				// built with the user's uid.
				if (position % 2 == 0) {
					intent = new Intent(activity, SendPhoneMoneyActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(activity, WebViewActivity.class);
					intent.putExtra("title", "游戏推荐");
					intent.putExtra("url",
							"http://portal.example/res/web/aus_wap?uid="
									+ F.user.getUid() + "&state=2");
					startActivity(intent);
				}

			}
		});

		// 选中事件
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int selIndex, long id) {
				// Folds the virtual gallery position onto an image index: with 2 images, position
				// 5 becomes 1, which is also that dot's view id.
				selIndex = selIndex % imgList.size();
				// 前一个指示图片恢复为未选中状态
				ImageView preSelImg = (ImageView) ll_focus_indicator_container
						.findViewById(preSelImgIndex);
				preSelImg.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_focus));

				// 当前指示图片置为选中状态
				ImageView curSelImg = (ImageView) ll_focus_indicator_container
						.findViewById(selIndex);
				curSelImg.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_focus_select));
				preSelImgIndex = selIndex;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		list.addHeaderView(headview);

	}

	private void loadVipUser() {
		// Looper.myLooper() ties the result handler to the calling thread, the main thread when
		// reached from initData, so callbacks can update views.
		ThreadUtil.execute(new RecommendV2Runnable(new RecommendFgV2Handler(
				Looper.myLooper(), this, false), 0));
	}

	/**
	 * Re-reads the VIP users from preferences each time instead of reusing the vipUsers field.
	 */
	public void AdpterNotifyDataSetChanged() {
		adapter.setVipData(JsonUtil.Json2List(PropertiesUtil.getInstance()
				.getString(PropertiesUtil.SpKey.VipUsers, ""), UserDo.class));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the offline alert reappears each time the tab returns without a
		// connection.
		NetworkUtil.NetState netState = NetworkUtil.CheckNetworkState(activity);
		if (netState == NetworkUtil.NetState.NONE) {
			DialogUtil.newAlertDialog(activity, "网络连接异常,请确认您已经连入互联网");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.perfect_info:// 完善资料
			intent = new Intent(activity, PersonalEditActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_lottery:// 抽奖
			startActivity(new Intent(activity, WebViewActivity.class).putExtra(
					"key", 1));
			break;
		case R.id.more:
			intent = new Intent(activity, SearchOptionActivity.class);
			// onActivityResult acts on RESULT_OK without checking this request code.
			startActivityForResult(intent, 0);
			break;
		}
	}

	/**
	 * @describe 显示隐藏抽奖图标
	 */
	public void showLottery(boolean isShow) {
		if (isShow) {
			btn_lottery.setVisibility(View.VISIBLE);
		} else {
			btn_lottery.setVisibility(View.GONE);
		}
	}

	/**
	 * True while the search still carries a city; cleared once the city is dropped to widen
	 * results, and set again on each refresh or new filter.
	 */
	boolean isCity = true;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			isCity = true;
			// Options are re-read from preferences, not from the returned Intent; if they can't be
			// read, the old search stays and no search runs.
			SearchDo newSearch = JsonUtil.Json2T(
					prop.getString(PropertiesUtil.SpKey.searchOption, null), SearchDo.class);
			if (newSearch != null) {
				search = newSearch;
				refresh();
			}
		}
	}

	/**
	 * Page size sent with every search; fewer than 25 results while isCity is set starts the wider
	 * search.
	 */
	private int size = 30;

	private SwipeRefreshLayout mSwipeLayout;

	private void refresh() {
		// Always asks for page 0 with handler flag false; page loads and widened searches pass
		// true instead.
		ThreadUtil.execute(new SearchV2Runnable(new SearchV2Handler(
				Looper.myLooper(), this, false), search, 0, size));

		// 加载流动广告
		userAdverts = AdvertUtil.getInstance().getLocalFeedAD();
		// Impressions are reported only for a non-empty list, but setAD still gets the list when
		// it is null or empty.
		if (userAdverts != null && userAdverts.size() != 0) {
			AdvertUtil.getInstance().sendAdExport(activity, userAdverts);
		}
		adapter.setAD(userAdverts);
	}

	/**
	 * Code 1 ends a pull-down refresh, code 2 ends a pull-up load; other codes do nothing.
	 */
	@Override
	public void resetList(int i) {
		switch (i) {
		case 1:
			mSwipeLayout.setRefreshing(false);
			break;
		case 2:
			// The failed page is asked for again on the next pull-up.
			pg--;
			mSwipeLayout.setLoading(false);
			break;
		}
	}

	@Override
	public void refresh(List<UserDo> newData) {
		// A null result only shows the empty view; list, page and spinners stay as they were.
		if (newData == null) {
			newData = new ArrayList<UserDo>();
			searchNone.setVisibility(View.VISIBLE);
		} else if (newData.size() < 25 && isCity) {
			// Keeps the city matches, clears the city and asks for page 0 again with flag true,
			// the flag onLoad uses; for example, 12 city matches lead to a search without the
			// city.
			data = new ArrayList<UserDo>(newData);
			search.setCity(0);
			isCity = false;
			pg = 0;
			ThreadUtil.execute(new SearchV2Runnable(new SearchV2Handler(
					Looper.myLooper(), this, true), search, 0, size));
		} else {
			// Replaces the list with a copy of the results, resets paging to 0, stops the spinner
			// and dialog, and scrolls to the top.
			searchNone.setVisibility(View.GONE);
			pg = 0;
			data = new ArrayList<UserDo>(newData);
			adapter.setData(newData);
			adapter.notifyDataSetChanged();
			mSwipeLayout.setRefreshing(false);
			activity.dismissLoadingDialog();
			toTop();
		}
	}

	private void toTop() {
		// Posted 100 ms later on this thread's looper so the list has handled notifyDataSetChanged
		// before the selection is set.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				list.setSelection(0);
			}
		}, 100);
	}

	@Override
	public void nextPage(List<UserDo> nextData) {
		if (nextData == null) {
			nextData = new ArrayList<UserDo>();
		}
		// Same fallback as refresh(List), but the partial results are appended; once isCity is
		// false, every later page takes the else branch even when short.
		if (nextData.size() < 25 && isCity) {
			data.addAll(nextData);
			search.setCity(0);
			isCity = false;
			ThreadUtil.execute(new SearchV2Runnable(new SearchV2Handler(
					Looper.myLooper(), this, true), search, 0, size));
		} else {
			data.addAll(nextData);
			// Passes the accumulated list, so all pages loaded so far are shown; both spinners
			// stop because this path ends either kind of load.
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			mSwipeLayout.setRefreshing(false);
			mSwipeLayout.setLoading(false);
			activity.dismissLoadingDialog();
		}
	}

	@Override
	public void onLoad() {
		// Pre-increment: after page 0, the first pull-up asks for page 1.
		ThreadUtil.execute(new SearchV2Runnable(new SearchV2Handler(
				Looper.myLooper(), this, true), search, ++pg, size));
	}

	@Override
	public void onRefresh() {
		// Unlike onActivityResult, the search runs even when the saved options can't be read,
		// using the previous criteria.
		isCity = true;
		SearchDo newSearch = JsonUtil.Json2T(
				prop.getString(PropertiesUtil.SpKey.searchOption, null), SearchDo.class);
		if (newSearch != null) {
			search = newSearch;
		}
		refresh();

	}

	/**
	 * 初始化 图片导航标签
	 */
	private void InitFocusIndicatorContainer() {
		for (int i = 0; i < imgList.size(); i++) {
			ImageView localImageView = new ImageView(activity);
			// The id equals the image index, which lets onItemSelected find this dot with
			// findViewById(index).
			localImageView.setId(i);
			localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
					24, 24);
			localImageView.setLayoutParams(localLayoutParams);
			localImageView.setPadding(5, 5, 5, 5);
			localImageView.setImageResource(R.drawable.ic_focus);
			ll_focus_indicator_container.addView(localImageView);
		}

	}

	private void InitImgList() {

		// The phone-credit banner is always added; the second banner only for the listed channel
		// ids, so there are one or two images.
		imgList.add(getResources().getDrawable(
				R.drawable.aus_sendphonemoney_heard));
		if (F.CHANNEL_ID.equals("anzhi") || F.CHANNEL_ID.equals("baidu")
				|| F.CHANNEL_ID.equals("lianxiang")
				|| F.CHANNEL_ID.equals("meizu") || F.CHANNEL_ID.equals("keke")) {
			imgList.add(getResources().getDrawable(R.drawable.aus_application));
		}

	}

	/**
	 * 图片碎片广告切换
	 * 
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context _context;

		public ImageAdapter(Context context) {
			this._context = context;
		}

		@Override
		public int getCount() {
			// An effectively endless count lets the gallery keep scrolling; getView wraps each
			// position back onto imgList.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// Reuses a recycled ImageView through its ViewHolder tag; a new one is configured only
			// when none is passed in.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = new ImageView(_context);
				((ImageView) convertView).setAdjustViewBounds(true);
				((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
				convertView
						.setLayoutParams(new Gallery.LayoutParams(
								Gallery.LayoutParams.WRAP_CONTENT,
								Gallery.LayoutParams.WRAP_CONTENT));
				viewHolder.imageView = (ImageView) convertView;

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Position 7 with 2 images shows image 1.
			viewHolder.imageView.setImageDrawable(imgList.get(position
					% imgList.size()));
			return convertView;
		}

	}

	private static class ViewHolder {
		ImageView imageView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The gallery exists only after initHeadView has run, hence the null check.
		if (gallery != null) {
			gallery.destroy();
		}
	}

	/**
	 * @describe apk下载进行中
	 * @param url
	 */
	public void initLoading(boolean isLoad, String url) {
		// Does nothing when isLoad is false.
		if (isLoad) {
			File dirFile = new File(F.USER_APK_LOCAL);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			String fileName = UpdateDialog.getApkName(url);
			// A 30-character name keeps only its first 20 characters.
			if (fileName.length() >= 20) {
				fileName = fileName.substring(0, 20);
			}
			File downLoadApk = new File(F.USER_APK_LOCAL, fileName);
			// An earlier file with the same name is deleted before the new download starts.
			if (downLoadApk.exists()) {
				downLoadApk.delete();
			}
			ThreadUtil.execute(new UpdateRunnable(url, fileName, activity));
		}
	}
}
