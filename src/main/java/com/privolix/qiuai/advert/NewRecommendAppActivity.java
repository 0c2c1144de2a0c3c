/*
 * onCreate shows an empty list at once, loads adverts on a ThreadUtil thread and adds them on the
 * main thread through runOnUiThread, so ads changes only there and AppAdapter reads it directly. A
 * click finds its advert by row position and opens it as a web page or as a download. Subclasses
 * can change the title and the advert source by overriding titleText and loadAds.
 */
package com.privolix.qiuai.advert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.advert.dao.AdvertsDo;
import com.privolix.qiuai.advert.util.AdvertUtil;
import com.privolix.qiuai.util.AusUtil;
import com.privolix.qiuai.util.ImageUtil;
import com.privolix.qiuai.util.StringUtil;
import com.privolix.qiuai.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended apps of the me tab: its banner and list adverts, one row each. A row downloads the
 * app (DownloadService), or opens its link in a web view when the advert's tag is 2. Showing the
 * list reports its exposure.
 */
public class NewRecommendAppActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** Tag of an advert whose link is a web page. */
	private static final int TAG_WEB = 2;

	/**
	 * Shared by the adapter and the click handler. Rows map one to one onto its indexes, so row n
	 * is ads.get(n).
	 */
	private final List<AdvertsDo> ads = new ArrayList<AdvertsDo>();
	private AppAdapter adapter;

	protected String titleText() {
		return "精品推荐";
	}

	/** The adverts shown. AdvertUtil may wait for its fetch, so this runs off the main thread. */
	protected List<AdvertsDo> loadAds() {
		// Banner adverts come first, then list adverts, each in the order AdvertUtil returns them.
		List<AdvertsDo> list = new ArrayList<AdvertsDo>(AdvertUtil.getInstance().getBannerAD());
		list.addAll(AdvertUtil.getInstance().getListAD());
		return list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_list);
		((TextView) findViewById(R.id.title_name)).setText(titleText());
		findViewById(R.id.back).setOnClickListener(this);
		final ListView list = (ListView) findViewById(R.id.app_list);
		adapter = new AppAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				final List<AdvertsDo> loaded = loadAds();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The adverts are added on the main thread and followed by
						// notifyDataSetChanged, because the adapter reads ads directly.
						ads.addAll(loaded);
						adapter.notifyDataSetChanged();
						// With no adverts, the list is swapped for the empty view and no exposure
						// is reported.
						if (ads.isEmpty()) {
							list.setVisibility(View.GONE);
							findViewById(R.id.app_empty).setVisibility(View.VISIBLE);
						} else {
							// Exposure is reported once per load, for all adverts shown.
							AdvertUtil.getInstance().sendAdExport(NewRecommendAppActivity.this, ads);
						}
					}
				});
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AdvertsDo ad = ads.get(position);
		// Comparing through Integer.valueOf(...).equals handles a null tag, which falls through to
		// the download branch.
		if (Integer.valueOf(TAG_WEB).equals(ad.getTag())) {
			AusUtil.goWebView(this, ad.getLinkUrl());
		} else {
			DownloadService.downNewFile(ad, this);
			// The toast only announces the start; DownloadService logs how the download ends.
			showToast("开始下载" + ad.getAppName());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	/**
	 * Messages passed here are ignored.
	 */
	@Override
	public void receiveMessage(Object msg) {
	}

	private class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ads.size();
		}

		@Override
		public Object getItem(int position) {
			return ads.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. Every field is set on each call, and the icon is cleared when
			// there is no url, so a reused row never shows another app's icon.
			if (convertView == null) {
				convertView = LayoutInflater.from(NewRecommendAppActivity.this).inflate(R.layout.ad_item_layout, parent,
						false);
			}
			AdvertsDo ad = ads.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			if (StringUtil.isNotBlank(ad.getIconUrl())) {
				ImageUtil.setImageFast(ad.getIconUrl(), icon, ImageUtil.PhotoType.BIG);
			} else {
				icon.setImageDrawable(null);
			}
			((TextView) convertView.findViewById(R.id.tv_app_name)).setText(ad.getAppName());
			((TextView) convertView.findViewById(R.id.tv_app_downloads)).setText(ad.getDownloads() + "人在玩");
			((TextView) convertView.findViewById(R.id.tv_desc)).setText(ad.getDesc());
			return convertView;
		}
	}
}
