/*
 * Shows a list of users found by search inside a swipe layout, using search criteria stored as
 * JSON in preferences or, when none parse, defaults built from the current user and saved back.
 * Result pages come in through the public refresh(List) and nextPage methods, which replace or
 * append rows and close the refresh, load and loading-dialog indicators. The criteria screen is
 * opened for a result; a returned RESULT_OK and a pull-to-refresh both reread the stored criteria
 * before the private refresh() runs. It can also build a banner gallery header with focus dots,
 * and start an APK download on a worker thread.
 */
package com.privolix.qiuai.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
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
import com.privolix.qiuai.activity.adapter.SearchAdapter;
import com.privolix.qiuai.activity.view.SwipeRefreshLayout;
import com.privolix.qiuai.activity.widget.MyGallery;
import com.privolix.qiuai.activity.widget.dialog.UpdateDialog;
import com.privolix.qiuai.advert.dao.AdvertsDo;
import com.privolix.qiuai.dao.domain.SearchDo;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.runnable.UpdateRunnable;
import com.privolix.qiuai.util.DialogUtil;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.NetworkUtil;
import com.privolix.qiuai.util.PropertiesUtil;
import com.privolix.qiuai.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class NewTab1Activity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	private SwipeRefreshLayout mSwipeLayout;
	private ListView list;

	private View back;
	private TextView option;
	private View searchNone;
	private TextView title;

	View headview;

	private List<UserDo> data;
	private SearchAdapter adapter;

	private PropertiesUtil prop;
	private SearchDo search;
	/**
	 * Page counter; refresh(List) sets it back to 0 whenever a non-null first page arrives.
	 */
	private int pg = 0;
	Intent intent;

	private ImageView btn_lottery;

	List<AdvertsDo> userAdverts;

	/**
	 * Banner drawables filled by InitImgList; the gallery adapter and the selection listener both
	 * index into it modulo its size.
	 */
	private ArrayList<Drawable> imgList = new ArrayList<Drawable>();
	private MyGallery gallery = null;
	/**
	 * Index of the highlighted focus dot, which is also that dot's view id because
	 * InitFocusIndicatorContainer gives dot i the id i.
	 */
	private int preSelImgIndex = 0;
	private LinearLayout ll_focus_indicator_container = null;
	/**
	 * Set to true on each pull-to-refresh and on each accepted criteria result.
	 */
	boolean isCity = true;
	private int size = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_tab1);
		initView();
		initData();

		findViewById(R.id.title).setVisibility(View.GONE);
	}

	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		searchNone = findViewById(R.id.searchNone);

		list = (ListView) findViewById(R.id.list);
		option = (TextView) findViewById(R.id.more);
		btn_lottery = (ImageView) findViewById(R.id.btn_lottery);
		btn_lottery.setOnClickListener(this);

		title.setText("搜索");
		option.setVisibility(View.GONE);
		option.setText("筛选");
		findViewById(R.id.btn_search).setOnClickListener(this);

		back.setVisibility(View.GONE);

		option.setOnClickListener(this);
		list.setDividerHeight(0);
		list.setCacheColorHint(0);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
	}

	public void initData() {
		findViewById(R.id.title).setVisibility(View.GONE);

		prop = PropertiesUtil.getInstance();
		data = new ArrayList<UserDo>();
		userAdverts = new ArrayList<AdvertsDo>();
		// The adapter starts out sharing the same data list; refresh(List) later gives data its
		// own copy.
		adapter = new SearchAdapter(this, data, null, userAdverts);
		list.setAdapter(adapter);
		// A null result leads to defaults built from F.user and written back, so later reads in
		// onRefresh and onActivityResult find stored criteria.
		search = JsonUtil.Json2T(prop.getString(PropertiesUtil.SpKey.searchOption, null), SearchDo.class);
		if (search == null) {
			search = new SearchDo();
			// A user whose sex code is 1 searches for code 2; any other code searches for 1.
			search.setSex((byte) (F.user.getSex()==1 ? 2 : 1));
			search.setLocate(F.user.getProvince());
			search.setCity(F.user.getCity());
			prop.setString(PropertiesUtil.SpKey.searchOption, JsonUtil.Object2Json(search));
		}

		// The dialog is closed by refresh(List) when a non-null list arrives, or by nextPage.
		showClipLoadingDialog("加载中...");
		refresh();

		// Sets the isNoLoginFirst preference to true every time initData runs.
		PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.isNoLoginFirst, true);

	}

	private void initHeadView() {
		headview = LayoutInflater.from(this).inflate(R.layout.search_headview, null);
		// Images must be loaded before the dots are built, because one dot is created per image.
		InitImgList();
		ll_focus_indicator_container = (LinearLayout) headview.findViewById(R.id.ll_focus_indicator_container);

		InitFocusIndicatorContainer();
		gallery = (MyGallery) headview.findViewById(R.id.banner_gallery);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setFocusable(true);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("position", String.valueOf(position));
				// The choice depends only on parity: position 4 opens the phone-money screen and
				// position 5 opens the web page, whatever the image count.
				if (position % 2 == 0) {
					intent = new Intent(mBaseContext, SendPhoneMoneyActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(mBaseContext, WebViewActivity.class);
					intent.putExtra("title", "游戏推荐");
					intent.putExtra("url", "http://app.example/res/web/aus_wap?uid=" + F.user.getUid() + "&state=2");
					startActivity(intent);
				}
			}

		});

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int selIndex, long id) {
				// Gallery positions run up to Integer.MAX_VALUE, so they are folded into the dot
				// range; with two images, position 7 selects dot 1. InitImgList always adds at
				// least one image, so the modulo never divides by zero.
				selIndex = selIndex % imgList.size();
				ImageView preSelImg = (ImageView) ll_focus_indicator_container.findViewById(preSelImgIndex);
				preSelImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_focus));
				ImageView curSelImg = (ImageView) ll_focus_indicator_container.findViewById(selIndex);
				curSelImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_focus_select));
				preSelImgIndex = selIndex;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		list.addHeaderView(headview);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every resume, a missing network is reported in an alert dialog.
		NetworkUtil.NetState netState = NetworkUtil.CheckNetworkState(this);
		if (netState == NetworkUtil.NetState.NONE) {
			DialogUtil.newAlertDialog(NewTab1Activity.this, "网络连接异常,请确认您已经连入互联网");
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			intent = new Intent(this, SearchOptionActivity.class);
			// onActivityResult checks only resultCode, so request code 0 is never compared.
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_lottery:
			startActivity(new Intent(this, WebViewActivity.class).putExtra("key", 1));
			break;
		}
	}

	public void showLottery(boolean isShow) {
		if (isShow)
			btn_lottery.setVisibility(View.VISIBLE);
		else
			btn_lottery.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK rereads the criteria; if parsing gives null, the old search stays and no
		// refresh runs.
		if (resultCode == RESULT_OK) {
			isCity = true;
			SearchDo newSearch = JsonUtil.Json2T(prop.getString(PropertiesUtil.SpKey.searchOption, null), SearchDo.class);
			if (newSearch != null) {
				search = newSearch;
				refresh();
			}
		}

	}

	private void refresh() {
	}

	/**
	 * Type 1 stops the refresh spinner and type 2 stops the load-more indicator; other values are
	 * ignored.
	 */
	public void resetList(final int type) {

		switch (type) {
		case 1:
			mSwipeLayout.setRefreshing(false);
			break;
		case 2:
			mSwipeLayout.setLoading(false);
			break;
		}

	}

	public void refresh(List<UserDo> newData) {
		// A null list shows the empty view but leaves the rows, page counter, spinner and dialog
		// untouched.
		if (newData == null) {
			newData = new ArrayList<UserDo>();
			searchNone.setVisibility(View.VISIBLE);
		} else {
			searchNone.setVisibility(View.GONE);

			pg = 0;
			// The adapter receives newData itself, not this copy; nextPage appends to the copy and
			// passes it to the adapter, so the two match again after the next page.
			data = new ArrayList<UserDo>(newData);
			adapter.setData(newData);
			adapter.notifyDataSetChanged();

			mSwipeLayout.setRefreshing(false);

			dismissLoadingDialog();

			toTop();
		}
	}

	private void toTop() {
		// The Handler runs on the looper of the calling thread and jumps to the first row 100 ms
		// after posting.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				list.setSelection(0);
			}
		}, 100);

	}

	public void nextPage(List<UserDo> nextData) {
		// A null page counts as empty: no rows are added, but loading stops and the dialog closes.
		if (nextData == null) {
			nextData = new ArrayList<UserDo>();
		}
		data.addAll(nextData);
		adapter.setData(data);
		adapter.notifyDataSetChanged();

		mSwipeLayout.setLoading(false);

		dismissLoadingDialog();

	}

	@Override
	public void onLoad() {
	}

	@Override
	public void onRefresh() {
		isCity = true;
		// Unlike onActivityResult, refresh() runs even when parsing gives null, and the previous
		// criteria are kept.
		SearchDo newSearch = JsonUtil.Json2T(prop.getString(PropertiesUtil.SpKey.searchOption, null), SearchDo.class);
		if (newSearch != null) {
			search = newSearch;
		}
		refresh();
	}

	private void InitFocusIndicatorContainer() {
		// Each dot is 24x24 with 5 of padding and gets id i, which the selection listener uses to
		// find it with findViewById.
		for (int i = 0; i < imgList.size(); i++) {
			ImageView indicator = new ImageView(this);
			indicator.setId(i);
			indicator.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(24, 24);
			indicator.setLayoutParams(layoutParams);
			indicator.setPadding(5, 5, 5, 5);
			indicator.setImageResource(R.drawable.ic_focus);
			ll_focus_indicator_container.addView(indicator);
		}
	}

	private void InitImgList() {
		imgList.add(getResources().getDrawable(R.drawable.aus_sendphonemoney_heard));
		// A second banner is added only for these five channel ids; otherwise there is a single
		// image, and the modulo sends every gallery position to image 0.
		if (F.CHANNEL_ID.equals("anzhi") || F.CHANNEL_ID.equals("baidu") || F.CHANNEL_ID.equals("lianxiang") || F.CHANNEL_ID.equals("meizu") || F.CHANNEL_ID.equals("keke")) {
			imgList.add(getResources().getDrawable(R.drawable.aus_application));
		}
	}

	private static class ViewHolder {
		ImageView imageView;
	}

	public class ImageAdapter extends BaseAdapter {
		private Context _context;

		public ImageAdapter(Context c) {
			_context = c;
		}

		public int getCount() {
			// The huge count makes the gallery scroll without end; getView wraps each position
			// back into imgList.
			return Integer.MAX_VALUE;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new ImageView is built only when none is recycled, and its holder is stored as the
			// tag for reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				ImageView imageView = new ImageView(_context);
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(layoutParams);

				convertView = imageView;
				viewHolder.imageView = (ImageView) convertView;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}
			viewHolder.imageView.setImageDrawable(imgList.get(position % imgList.size()));
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The gallery exists only once the header has been built, so it is checked before being
		// destroyed.
		if (null != gallery) {
			gallery.destroy();
		}

	}

	public void initLoading(boolean isLoad, String url) {
		if (isLoad) {
			File dirFile = new File(F.USER_APK_LOCAL);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			String fileName = UpdateDialog.getApkName(url);
			// A name of 20 characters or more is cut to its first 20; a 25-character name keeps
			// 20.
			if (fileName.length() >= 20)
				fileName = fileName.substring(0, 20);
			File downLoadApk = new File(F.USER_APK_LOCAL, fileName);
			// Any earlier file with the same name is deleted before UpdateRunnable downloads
			// again.
			if (downLoadApk.exists()) {
				downLoadApk.delete();
			}
			ThreadUtil.execute(new UpdateRunnable(url, fileName, this));
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	   // Every key is logged, then handled by the superclass, so BACK closes the screen.
	   Log.d("MainActivity","keydown:"+keyCode);
	   switch(keyCode){
	   }
	return super.onKeyDown(keyCode, event);
	    
	}


}
