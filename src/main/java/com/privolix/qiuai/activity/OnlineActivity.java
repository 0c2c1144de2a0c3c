/*
 * Lists online users in a pull-to-refresh ZrcListView with feed adverts, where request type 2
 * means refresh and type 3 means load more. The pull-down and pull-up listeners, the retry text
 * and the first load all go through queryData, which resets the ctime timestamp for refreshes.
 * Results come back through loadingData, which replaces or appends rows in mData, stores the last
 * row's login time in ctime, and closes the indicators through refreshSuccess; refreshFail handles
 * errors. isFirst keeps track of whether any load has succeeded yet, to choose between the spinner
 * and the retry text.
 */
package com.privolix.qiuai.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.adapter.OnlineAdapter;
import com.privolix.qiuai.activity.pullrefreshListView.SimpleFooter;
import com.privolix.qiuai.activity.pullrefreshListView.SimpleHeader;
import com.privolix.qiuai.activity.pullrefreshListView.ZrcListView;
import com.privolix.qiuai.advert.dao.AdvertsDo;
import com.privolix.qiuai.advert.util.AdvertUtil;
import com.privolix.qiuai.dao.domain.UserDo;

import java.util.ArrayList;
import java.util.List;

/***
 * 在线单身青男女
 * 
 */
public class OnlineActivity extends BaseActivity implements View.OnClickListener
{

	private ZrcListView list;
	private OnlineAdapter adapter;
	View back;
	TextView title;
	private ImageView ivRefresh;
	private TextView tvRefresh;
	long waitTime = 2000;
	long touchTime = 0;
	
	List<UserDo> mData=new ArrayList<UserDo>();
	/**
	 * Starts at Long.MAX_VALUE, becomes 0 when a refresh is requested, and otherwise holds the
	 * last loaded row's last-login time.
	 */
	long ctime = Long.MAX_VALUE;//时间戳;
	List<AdvertsDo> adList=new ArrayList<AdvertsDo>();
	
	/**
	 * Stays true until the first successful load; it decides whether a failed refresh shows the
	 * retry text.
	 */
	private boolean isFirst=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aus_online);
		initView();	
		initData();

		
		findViewById(R.id.title).setVisibility(View.GONE);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView)findViewById(R.id.title_name);
		ivRefresh = (ImageView)findViewById(R.id.ivRefresh);
		tvRefresh = (TextView)findViewById(R.id.tvRefresh);
		list = (ZrcListView)findViewById(R.id.list);

		//修改下拉刷新样式颜色
		SimpleHeader header_ex = new SimpleHeader(OnlineActivity.this);
		header_ex.setTextColor(Color.parseColor("#fc9603"));
		header_ex.setCircleColor(Color.parseColor("#fc9603"));
		SimpleFooter footer_ex = new SimpleFooter(OnlineActivity.this);
		footer_ex.setCircleColor(Color.parseColor("#fc9603"));
		 list.setHeadable(header_ex);
		 list.setFootable(footer_ex);
		 list.setItemAnimForTopIn(R.anim.topitem_in);
		 list.setItemAnimForBottomIn(R.anim.bottomitem_in);
		 // refreshSuccess turns load-more back on after each successful refresh.
		 list.startLoadMore();
		 
		list.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				queryData(2);
			}
		});
		list.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				queryData(3);
			}
		});
	}

	private void initData() {
		back.setOnClickListener(this);
		title.setText("寂寞在线");
		ivRefresh.setVisibility(View.VISIBLE);
		tvRefresh.setOnClickListener(this);
		adapter = new OnlineAdapter(this, mData, adList);
		list.setAdapter(adapter);
		// mData is new at this point, so the first refresh is always requested.
		if(mData.size()==0){
			queryData(2);
		}
	}
	
	/***
	 * 2为刷新，3为加载更多
	 * @param requestType
	 */
	private void queryData(int requestType){
		if(requestType==2){
			ctime=0;//刷新时重置时间戳
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tvRefresh:
			// Retrying hides the text and shows the spinner again before the refresh request.
			tvRefresh.setVisibility(View.GONE);
			ivRefresh.setVisibility(View.VISIBLE);
			queryData(2);
			break;
		default:
			break;
		}
	}

	/***
	 * 刷新成功
	 * 
	 * @param requestType
	 */
	public void refreshSuccess(int requestType) {
		// The first-load spinner is hidden only on the first success.
		if(isFirst){
			ivRefresh.setVisibility(View.GONE);
		}
		isFirst=false;
		if(requestType==2){
			list.setRefreshSuccess("加载成功");
			list.startLoadMore(); // 开启LoadingMore功能
		}else if(requestType==3){
			list.setLoadMoreSuccess();
		}

		
		
	}

	/***
	 * 刷新失败
	 */
	public void refreshFail(int requestType) {
		if(requestType==2){
			list.setRefreshFail("加载失败");
			// The retry text appears only if no load has succeeded yet; later failures show just
			// the list's fail message.
			if(isFirst){
				tvRefresh.setVisibility(View.VISIBLE);//首次进入界面才显示
				ivRefresh.setVisibility(View.GONE);
			}
		}else if(requestType==3){
			list.stopLoadMore();
		}	
	}

	public void loadingData(List<UserDo> json2List,int requestType) {
		// An empty or null page ends the indicators: a refresh keeps its rows, a load-more was
		// the last page.
		if (json2List==null || json2List.size() == 0) {
			if (requestType == 2)
				refreshSuccess(requestType);
			else
				list.stopLoadMore();
			return;
		}
		if(requestType==2){
			mData.clear();
			// Adverts are reloaded on each refresh; an export is sent only when some exist, but
			// the adapter always gets the list.
			adList = AdvertUtil.getInstance().getLocalFeedAD();
			if(adList!=null&&adList.size()!=0)
				AdvertUtil.getInstance().sendAdExport(this, adList);
			adapter.setAD(adList);
		}
		
		mData.addAll(json2List);
		adapter.notifyDataSetChanged();
		// json2List was non-empty, so mData has a last row; after appending 10 rows, ctime becomes
		// the login time of the tenth.
		ctime = mData.get(mData.size() -1).getLastLogin();
		
		refreshSuccess(requestType);
		
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	   // Every key is logged, then handled by the superclass, so BACK closes the screen.
	   Log.d("MainActivity","keydown:"+keyCode);
	   switch(keyCode){
	   case KeyEvent.KEYCODE_BACK:
		   Log.d("MainActivity","按下返回键");
		   break;
	   }
	return super.onKeyDown(keyCode, event);
    
	}


}
