/*
 * Shows a three-column grid of recommended users, with pull-down refresh, pull-up paging, and a
 * buy-VIP entry that VIP users do not see. onCreateView finds the views and then calls initData,
 * which attaches the adapter and starts the first fetch on a background thread through ThreadUtil.
 * RecommendFgV2Handler later calls back into refresh, nextPage or resetList. The page counter pg
 * is shared by these paths: onLoad raises it before each request, refresh sets it back to zero,
 * and resetList(2) steps it back.
 */
package com.privolix.qiuai.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.activity.BuyMonthActivity;
import com.privolix.qiuai.activity.adapter.TagUserAdapter;
import com.privolix.qiuai.activity.view.SwipeRefreshLayout;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.handler.RecommendFgV2Handler;
import com.privolix.qiuai.runnable.RecommendV2Runnable;
import com.privolix.qiuai.util.PropertiesUtil;
import com.privolix.qiuai.util.ThreadUtil;
import com.privolix.qiuai.util.VipUtil;

import java.util.ArrayList;
import java.util.List;

public class VipFragment extends Fragment implements OnClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener{

	SwipeRefreshLayout mSwipeLayout;
	TextView title;
	Button recommed_buy_vip;
	View back;
	GridView gridView;
	TagUserAdapter adapter;
	 List<UserDo> data;
	 PropertiesUtil prop;
	 /**
	  * Index of the last page requested. Page 0 is fetched by load, and each later page is fetched
	  * by onLoad.
	  */
	 int pg=0;
	 volatile Boolean loading =false;//上拉标识

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.aus_recommend, container, false);
		// initView must run first, because initData uses the title, back, button and grid fields
		// that initView fills in.
		initView(view);
		initData();

		view.findViewById(R.id.title).setVisibility(View.GONE);
		// For VIP users the whole vip_layout block, including the buy button, is hidden.
		if(VipUtil.isVipUser(F.user.getVip())){
			view.findViewById(R.id.vip_layout).setVisibility(View.GONE);
		}

		return view;

	}
	
	
	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	private void initView(View view) {
		recommed_buy_vip = (Button) view.findViewById(R.id.recommed_buy_vip);
		 title = (TextView) view.findViewById(R.id.title_name);
		 back = view.findViewById(R.id.back);
		 mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
		/**
		 * 设置刷新监听
		 */
		mSwipeLayout.setOnRefreshListener(this);
		/***
		 * 设置加载更多事件
		 */
		 mSwipeLayout.setOnLoadListener(this);
		/***
		 * 设置进度的颜色
		 */
		mSwipeLayout.setColor(
				android.R.color.holo_blue_bright,   
				android.R.color.holo_green_light,   
				android.R.color.holo_orange_light,   
				android.R.color.holo_red_light
				);
		         mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		       
		        mSwipeLayout.setLoadNoFull(false);
		         
		gridView = (GridView) view.findViewById(R.id.recommed);
		gridView.setNumColumns(3);
	}
	private void initData() {
		title.setText("推荐");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		recommed_buy_vip.setOnClickListener(this);
		prop =PropertiesUtil.getInstance();
		
		// An existing list is kept when the view is rebuilt on the same fragment instance. A new
		// list is created only the first time.
		if (data == null) {
			data= new ArrayList<UserDo>();
		}

		// The adapter needs a BaseActivity, so this fragment must be hosted by one, or the cast
		// throws ClassCastException.
		adapter = new TagUserAdapter((BaseActivity) getActivity());
		adapter.setData(data);
		gridView.setAlwaysDrawnWithCacheEnabled(true);
		gridView.setDrawingCacheEnabled(true);
		gridView.setAdapter(adapter);
		
		load(false);
		
		
	}
	

	private void load(boolean force){
		// The handler is bound to the calling thread's looper, which is the main thread when this
		// runs from onCreateView or onRefresh, so the callbacks can touch views. This call always
		// requests page 0. It differs from the call in onLoad in the handler flag and the page
		// number.
		ThreadUtil.execute(new RecommendV2Runnable(new RecommendFgV2Handler(Looper.myLooper(),this,false),0));
	}
	
	
	/**
	 * Type 1 stops the refresh spinner, and type 2 ends a failed page load. Any other type does
	 * nothing.
	 */
	public void resetList(int type){
		switch(type){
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

	public void refresh(List<UserDo> newData) {
		// A null result leaves the list, pg and the refresh spinner unchanged.
		if (newData != null) {
			prop.setLong(PropertiesUtil.SpKey.recommendCacheTime, System
					.currentTimeMillis());
			// pg goes back to 0, so the next pull-up asks for page 1.
			pg =0;
			data= new ArrayList<UserDo>(newData);
			adapter.setData(newData);
			mSwipeLayout.setRefreshing(false);
			adapter.notifyDataSetChanged();
		} 
		
    }
	/**
	 * Appends one page to the list. A null page counts as empty, so the loading indicator is still
	 * cleared. For example, 30 shown plus 15 new gives 45.
	 */
	public void nextPage(List<UserDo> nextData) {
		
		List<UserDo> list;
		if(nextData==null){
			
			list= new ArrayList<UserDo>();
		}else{
			list= nextData;
		}
		data.addAll(list);
		// refresh gave the adapter newData itself, so this call switches the adapter over to the
		// accumulated data list.
		adapter.setData(data);
		mSwipeLayout.setLoading(false);
		adapter.notifyDataSetChanged();
		loading=false;
    }
	
	

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.recommed_buy_vip:
			intent= new Intent(getActivity(),BuyMonthActivity.class);
			startActivity(intent);
			break;
		}

	}
	
	

	@Override
	public void onLoad() {
		// pg is raised before the runnable is built. After a refresh leaves pg at 0, the first
		// pull-up asks for page 1 and the second for page 2.
		ThreadUtil.execute(new RecommendV2Runnable(new RecommendFgV2Handler(Looper.myLooper(),this,true),++pg));
		
	}
	@Override
	public void onRefresh() {
		load(true);

	}
	

}
