package com.privolix.qiuai.activity.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.activity.PersonalInfoActivity;
import com.privolix.qiuai.advert.DownloadService;
import com.privolix.qiuai.advert.dao.AdvertsDo;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.util.AusUtil;
import com.privolix.qiuai.util.VipUtil;
import com.privolix.qiuai.util.glide.GlideCircleTransform;
import com.privolix.qiuai.util.glide.GlideRoundTransform;

import java.util.List;

/**
 * Rows of the online list. It shows the caller's own user list (changes to it appear on
 * notifyDataSetChanged) and puts the first ads in as extra rows 3 and 11 once enough users are
 * above them. A user row opens the profile; an ad row opens its page or downloads its app.
 */
public class OnlineAdapter extends BaseAdapter {

	private static final int[] AD_ROWS = { 3, 11 };

	private final BaseActivity activity;
	private final List<UserDo> data;
	private List<AdvertsDo> ads;

	public OnlineAdapter(BaseActivity activity, List<UserDo> data, List<AdvertsDo> ads) {
		this.activity = activity;
		this.data = data;
		this.ads = ads;
	}

	/** null or empty shows no ads. */
	public void setAD(List<AdvertsDo> ads) {
		this.ads = ads;
	}

	/** Ads shown: one per ad row that has all its users above it. */
	private int adCount() {
		int n = 0;
		while (ads != null && n < ads.size() && n < AD_ROWS.length && AD_ROWS[n] <= data.size() + n)
			n++;
		return n;
	}

	/** Index of the ad on row position, or -1 for a user row. */
	private int adIndex(int position) {
		int n = adCount();
		for (int i = 0; i < n; i++)
			if (AD_ROWS[i] == position)
				return i;
		return -1;
	}

	@Override
	public int getCount() {
		return data.size() + adCount();
	}

	@Override
	public Object getItem(int position) {
		int ad = adIndex(position);
		if (ad >= 0)
			return ads.get(ad);
		int adsAbove = 0;
		for (int i = adCount() - 1; i >= 0; i--)
			if (AD_ROWS[i] < position)
				adsAbove++;
		return data.get(position - adsAbove);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return adIndex(position) >= 0 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item instanceof AdvertsDo)
			return getAdView((AdvertsDo) item, convertView, parent);
		final UserDo user = (UserDo) item;
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_online, parent, false);
		ImageView face = (ImageView) convertView.findViewById(R.id.face);
		Glide.with(activity).load(user.getFace()).placeholder(R.drawable.default_avatar)
				.transform(new GlideCircleTransform(activity)).into(face);
		TextView nick = (TextView) convertView.findViewById(R.id.nick);
		nick.setText(user.getNick());
		nick.setTextColor(activity.getResources().getColor(
				VipUtil.isVipUser(user.getVip()) ? R.color.nick_red : R.color.nick_black));
		((TextView) convertView.findViewById(R.id.info)).setText(AusUtil.getAgeHeightIncome(user));
		TextView summary = (TextView) convertView.findViewById(R.id.summary);
		summary.setText(user.getSummary());
		summary.setVisibility(user.getSummary() == null ? View.GONE : View.VISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PersonalInfoActivity.class);
				intent.putExtra(PersonalInfoActivity.KEY_USER, user);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	/** An ad row in the layout of the search list's ads. */
	private View getAdView(final AdvertsDo ad, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.search_ad_item, parent, false);
		// Tag 2 opens the link in a web view; any other tag downloads the app.
		final boolean isWeb = ad.getTag() != null && ad.getTag() == 2;
		((TextView) convertView.findViewById(R.id.install)).setText(isWeb ? "打开" : "安装");
		((TextView) convertView.findViewById(R.id.tv_app_name)).setText(ad.getAppName());
		((TextView) convertView.findViewById(R.id.tv_desc)).setText(ad.getDesc());
		((TextView) convertView.findViewById(R.id.tv_app_downloads)).setText(Html.fromHtml("<font color='#01B8FC'>"
				+ ad.getDownloads() + "</font> 人在玩"));
		Glide.with(activity).load(ad.getIconUrl()).transform(new GlideRoundTransform(activity))
				.into((ImageView) convertView.findViewById(R.id.iv_icon));
		convertView.findViewById(R.id.ad_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isWeb)
					AusUtil.goWebView(activity, ad.getLinkUrl());
				else
					DownloadService.downNewFile(ad, activity);
			}
		});
		return convertView;
	}
}
