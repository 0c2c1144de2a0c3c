/*
 * Adapter that fills a list with one row per user in data and puts app/web advert rows at
 * positions 3 and 11 when adverts are present. getView picks the view type and hands off to
 * getUserADItemView or getItemView, each of which reuses a recycled row only when its tag holds
 * the matching holder. On a row it inflates, getItemView also builds a scrolling gallery of VIP
 * users, and at position 3 shows that gallery instead of the normal user layout. Greeting buttons
 * in the gallery and in each row share one rule: a timestamp stored in PropertiesUtil under
 * isSayHello plus the uid allows one greeting per user every 24 hours. Row clicks on friend_item
 * and send_hello go through the adapter's own onClick, which reads the UserDo stored in the
 * clicked view's tag.
 */
package com.privolix.qiuai.activity.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.activity.BuyVipActivity;
import com.privolix.qiuai.activity.ChatActivity;
import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.activity.NewRecommedActivity;
import com.privolix.qiuai.activity.PersonalInfoActivity;
import com.privolix.qiuai.advert.DownloadService;
import com.privolix.qiuai.advert.dao.AdvertsDo;
import com.privolix.qiuai.advert.runnable.SayHelloRunnable;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.dao.enums.InterestWrap;
import com.privolix.qiuai.manager.impl.InfoSayHello;
import com.privolix.qiuai.util.AusUtil;
import com.privolix.qiuai.util.DateUtil;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.NumericUtil;
import com.privolix.qiuai.util.PropertiesUtil;
import com.privolix.qiuai.util.StringUtil;
import com.privolix.qiuai.util.ThreadUtil;
import com.privolix.qiuai.util.VipUtil;
import com.privolix.qiuai.util.glide.GlideCircleTransform;
import com.privolix.qiuai.util.glide.GlideRoundTransform;

import java.util.Calendar;
import java.util.List;

/**
 * Advert rows take the place of the user at that index rather than being inserted, so getCount
 * stays data.size() and the user at an advert position is not shown.
 */
public class SearchAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * Must stay in step with getViewTypeCount, which returns 2 so the ListView keeps a separate
	 * recycle pool per type.
	 */
	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_AD = 1;

	Calendar c = Calendar.getInstance();
	/**
	 * Preferences store holding, per user uid, the time in milliseconds of the last greeting; 0
	 * means never greeted.
	 */
	PropertiesUtil prop = PropertiesUtil.getInstance();
	private int adPostion = 0;
	private BaseActivity activity;
	/**
	 * The three lists are replaced by the setters below, which only swap references and do not
	 * call notifyDataSetChanged; the caller must do that for the list to refresh.
	 */
	List<UserDo> data;
	List<UserDo> vipUsers;
	List<AdvertsDo> userAds;
	private RequestManager glideRequest;

	public void setData(final List<UserDo> data) {
		this.data = data;
	}

	public void setAD(final List<AdvertsDo> userAds) {
		this.userAds = userAds;
	}

	/**
	 * Pass a new list instance to rebuild galleries: getItemView compares the holder's list by
	 * reference, so changing the same list in place leaves recycled rows showing the old gallery.
	 */
	public void setVipData(final List<UserDo> vipUserDos) {
		vipUsers = vipUserDos;
	}

	public SearchAdapter(final BaseActivity activity, final List<UserDo> data,
			final List<UserDo> vipUsers, final List<AdvertsDo> userAds) {
		this.activity = activity;
		this.data = data;
		this.userAds = userAds;
		this.vipUsers = vipUsers;
		// Glide requests are tied to the activity, so image loads follow its lifecycle.
		glideRequest = Glide.with(activity);
	}

	@Override
	public int getCount() {
		// data must be non-null; adverts add no rows.
		return data.size();
	}

	@Override
	public Object getItem(final int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public int getItemViewType(final int position) {
		// Advert type is returned only for positions 3 and 11 and only when userAds is non-null
		// and non-empty; for example, with no adverts, position 3 is a normal row and shows the
		// VIP gallery instead.
		return (position == 3 || position == 11)
				&& (userAds != null && userAds.size() != 0) ? TYPE_AD
				: TYPE_NORMAL;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		currentType = getItemViewType(position);
		convertView = currentType == TYPE_AD ? getUserADItemView(position,
				convertView, parent) : getItemView(position, convertView, parent);
		return convertView;
	}

	/**
	 * Maps the row to an advert by position / 10, so position 3 gives index 0 and position 11
	 * gives index 1.
	 */
	private View getUserADItemView(final int position, View convertView,
			final ViewGroup parent) {

		final int index = position / 10;

		// With a single advert, position 11 gives index 1 >= 1, so that row falls back to a normal
		// user row even though its view type is TYPE_AD.
		if (index >= userAds.size()) {
			convertView = getItemView(position, convertView, parent);
		} else {
			ADViewHolder viewHolder;
			final AdvertsDo advertDo = userAds.get(index);
			// A recycled row of this type may be such a fallback user row, so the tag is checked
			// before casting.
			if (convertView != null && convertView.getTag() instanceof ADViewHolder) {
							viewHolder = (ADViewHolder)convertView.getTag();
			} else {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.search_ad_item, null);
				viewHolder = new ADViewHolder();
				viewHolder.rl_ad_item = (RelativeLayout) convertView.findViewById(R.id.ad_item);
				viewHolder.downloads = (TextView) convertView.findViewById(R.id.tv_app_downloads);
				viewHolder.name = (TextView) convertView.findViewById(R.id.tv_app_name);
				viewHolder.install = (TextView) convertView.findViewById(R.id.install);
				viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
				viewHolder.pic = (ImageView) convertView.findViewById(R.id.iv_icon);
				convertView.setTag(viewHolder);
			}

			// A tag of 2 marks a web link: the button reads "打开" (open) and a click opens the link
			// in a web view; any other tag reads "安装" (install) and starts a download.
			final boolean isWeb = advertDo.getTag() == 2 ? true : false;
			viewHolder.install.setText(isWeb ? "打开" : "安装");
			// The listener is set on every bind so it captures the advert for this position, not
			// the one a recycled row last showed; clicks do nothing unless the activity is a
			// MainActivity.
			viewHolder.rl_ad_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					if( activity instanceof MainActivity){
						if (isWeb) {
							AusUtil.goWebView(activity, advertDo.getLinkUrl());
						} else {
							DownloadService.downNewFile(advertDo, activity);
						}
					}
				}
			});

			viewHolder.name.setText(advertDo.getAppName());
			viewHolder.tv_desc.setText(advertDo.getDesc());
			// Download count is shown in blue, followed by "人在玩" (people playing).
			viewHolder.downloads.setText(Html.fromHtml("<font color='#01B8FC'>"
					+ advertDo.getDownloads() + "</font> 人在玩"));
			glideRequest.load(advertDo.getIconUrl())
					.transform(new GlideRoundTransform(activity)).into(viewHolder.pic);

		}
		return convertView;
	}


	/**
	 * Builds a user row: reuses the recycled view only under the condition below, fills the VIP
	 * gallery once when inflating, then binds every per-user field on each call, because recycled
	 * rows keep the previous user's values.
	 */
	private View getItemView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder viewHolder;

		// User and ad rows share the recycler, so only a convertView tagged with a ViewHolder built
		// with the current VIP list is reused. Anything else is inflated fresh.
		if (convertView != null && convertView.getTag() instanceof ViewHolder
				&& ((ViewHolder) convertView.getTag()).vipUsers == vipUsers) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			LayoutInflater inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(R.layout.search_item, null);
			viewHolder = new ViewHolder();
			viewHolder.vipUsers = vipUsers;
			viewHolder.friend_item = (RelativeLayout) convertView
					.findViewById(R.id.friend_item);
			viewHolder.send_hello = (LinearLayout) convertView
					.findViewById(R.id.send_hello);
			viewHolder.search_vip_item = convertView
					.findViewById(R.id.search_vip_item);
			viewHolder.search_item = convertView.findViewById(R.id.search_item);

			final HorizontalScrollView view = (HorizontalScrollView) convertView
					.findViewById(R.id.scrollview_id);
			// Container that receives one inflated card per VIP user inside the horizontal scroll
			// view.
			final LinearLayout mygallery = (LinearLayout) convertView
					.findViewById(R.id.mygallery);

			final RelativeLayout searh_vip_click = (RelativeLayout) convertView
					.findViewById(R.id.searh_vip_click);
			// Tapping the VIP header opens the recommendation screen.
			searh_vip_click.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					Intent intent = new Intent(activity,
							NewRecommedActivity.class);
					activity.startActivity(intent);

				}
			});

			// The VIP gallery is filled only when a row is inflated; after setVipData rows are
			// inflated again.
			if (vipUsers != null) {
				searh_vip_click.setVisibility(View.VISIBLE);
				// Cards are added only here, at inflation, so rebinding a reused row never appends
				// duplicate cards.
				for (int i = 0; i < vipUsers.size(); i++) {

					View searchView = inflater.inflate(
							R.layout.search_top_item1, null);
					ImageView search_image = (ImageView) searchView
							.findViewById(R.id.search_image);
					TextView vip_nick = (TextView) searchView
							.findViewById(R.id.vip_nick);
					TextView vip_age = (TextView) searchView
							.findViewById(R.id.vip_age);
					TextView vip_height = (TextView) searchView
							.findViewById(R.id.vip_height);
					Button vip_btn = (Button) searchView
							.findViewById(R.id.vip_btn);
					final UserDo vipUser = vipUsers.get(i);
					glideRequest.load(vipUser.getFace())
							.transform(new GlideCircleTransform(activity)).crossFade().into(
									search_image);
					vip_nick.setText(vipUser.getNick());
					if (vipUser.getBirth() != null) {
						// Age comes from the birth value via DateUtil; a missing birth or height
						// leaves the text empty.
						final byte age = DateUtil.birth2Age(vipUser.getBirth());
						vip_age.setText(Byte.toString(age) + "岁");
					} else {
						vip_age.setText("");
					}
					if (vipUser.getHeight() != null) {
						vip_height.setText(vipUser.getHeight().toString()
								+ "cm");
					} else {
						vip_height.setText("");
					}
					vip_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(final View v) {
							// Same 24-hour greeting rule as the send_hello case in onClick: no
							// stored time greets at once; otherwise the remaining time is shown in
							// whole hours, truncated. For example, 10.5 hours after the last
							// greeting, 86,400,000 minus 37,800,000 ms leaves 13.5 hours, shown as
							// 13.
							final long lastCheck = prop.getLong(
									PropertiesUtil.SpKey.isSayHello
											+ vipUser.getUid().toString(), 0);
							if (lastCheck == 0) {
								PropertiesUtil.getInstance()
										.setLong(
												PropertiesUtil.SpKey.isSayHello
														+ vipUser.getUid()
																.toString(),
												System.currentTimeMillis());
								// The timestamp is stored before the greeting runnable, built from
								// F.user, is handed to ThreadUtil.
								ThreadUtil.execute(new SayHelloRunnable(
										vipUser, InfoSayHello
												.greetSb(F.user)));
								Toast.makeText(activity, "已和对方打招呼", Toast.LENGTH_SHORT).show();
							} else if (System.currentTimeMillis() - lastCheck < (24 * 60 * 60 * 1000)) {
								final long toasttime = 24 * 60 * 60 * 1000
										- (System.currentTimeMillis() - lastCheck);
								final double result = 1.0 * toasttime
										/ (60 * 60 * 1000);
								Toast.makeText(activity,
										"距离下次对TA发送心动还有" + new Double(result).intValue()
												+ "小时", Toast.LENGTH_SHORT).show();
							} else {
								PropertiesUtil.getInstance()
										.setLong(
												PropertiesUtil.SpKey.isSayHello
														+ vipUser.getUid()
																.toString(),
												System.currentTimeMillis());
								ThreadUtil.execute(new SayHelloRunnable(
										vipUser, InfoSayHello
												.greetSb(F.user)));
								Toast.makeText(activity, "已对和对方打招呼", Toast.LENGTH_SHORT).show();
							}
						}

					});
					search_image.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(final View v) {
							final Intent intent = new Intent(activity,
									PersonalInfoActivity.class);
							// The profile screen receives the VIP user under the "UP" key.
							intent.putExtra("UP", vipUser);
							activity.startActivity(intent);

						}
					});
					mygallery.addView(searchView);
				}
			} else {
				searh_vip_click.setVisibility(View.GONE);
			}

			viewHolder.face = (ImageView) convertView.findViewById(R.id.face);
			viewHolder.vip = (ImageView) convertView.findViewById(R.id.vip);
			viewHolder.nick = (TextView) convertView.findViewById(R.id.nick);
			viewHolder.tip = (TextView) convertView.findViewById(R.id.tip);
			viewHolder.interest1 = (TextView) convertView
					.findViewById(R.id.interest1);
			viewHolder.interest2 = (TextView) convertView
					.findViewById(R.id.interest2);
			viewHolder.tv_introduce = (TextView) convertView
					.findViewById(R.id.tv_introduce);
			viewHolder.V = (ImageView) convertView.findViewById(R.id.V);
			viewHolder.vCar = (ImageView) convertView.findViewById(R.id.vCar);
			viewHolder.vHouse = (ImageView) convertView
					.findViewById(R.id.vHouse);
			viewHolder.vEdu = (ImageView) convertView.findViewById(R.id.vEdu);
			viewHolder.vId = (ImageView) convertView.findViewById(R.id.vId);
			viewHolder.vPhone = (ImageView) convertView
					.findViewById(R.id.vPhone);
			convertView.setTag(viewHolder);

		}

		final UserDo user = data.get(position);

		// Only position 3 swaps the normal layout for the gallery section; when adverts exist,
		// position 3 is an advert row, so the gallery then appears only via the fallback path.
		if (position == 3) {
			viewHolder.search_vip_item.setVisibility(View.VISIBLE);
			viewHolder.search_item.setVisibility(View.GONE);

		} else {
			viewHolder.search_vip_item.setVisibility(View.GONE);
			viewHolder.search_item.setVisibility(View.VISIBLE);
		}

		final long isSay = prop
				.getLong(PropertiesUtil.SpKey.isSayHello
						+ user.getUid().toString(), 0);
		glideRequest.load(user.getFace()).transform(
						new GlideCircleTransform(activity)).crossFade().into(
						viewHolder.face);
		// VIP users get a visible VIP icon and a red nickname, others black; both branches set
		// colour because rows are recycled.
		if (VipUtil.isVipUser(user.getVip())) {// VIP 为红色
			viewHolder.vip.setVisibility(View.VISIBLE);
			viewHolder.nick.setTextColor(activity.getResources().getColor(
					R.color.nick_red));
		} else {
			viewHolder.vip.setVisibility(View.GONE);
			viewHolder.nick.setTextColor(activity.getResources().getColor(
					R.color.nick_black));
		}

		viewHolder.nick.setText(StringUtil.deHtml(user.getNick()));
		viewHolder.tip.setText(AusUtil.getAgeHeightIncome(user));
		// A non-blank summary is shown with a red "内心独白" (inner monologue) label in front; a blank
		// one hides the view.
		if (StringUtil.isNotBlank(user.getSummary())) {
			final String str = "<font color='#FF0000'>内心独白 ：</font>"
					+ user.getSummary();
			viewHolder.tv_introduce.setText(Html.fromHtml(str));
			viewHolder.tv_introduce.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_introduce.setVisibility(View.GONE);
		}
		// Null or 0 interest hides both labels; one decoded interest shows only the first;
		// otherwise the first two are shown and any others are ignored.
		if (NumericUtil.isNullOr0(user.getInterest())) {
			viewHolder.interest1.setVisibility(View.GONE);
			viewHolder.interest2.setVisibility(View.GONE);
		} else {
			final List<InterestWrap.InterestEnum> interests = InterestWrap
					.rstToInterests(user.getInterest());
			if (interests.size() == 1) {
				viewHolder.interest1.setText(interests.get(0).value);
				viewHolder.interest1.setVisibility(View.VISIBLE);
				viewHolder.interest2.setVisibility(View.GONE);
			} else {
				viewHolder.interest1.setText(interests.get(0).value);
				viewHolder.interest1.setVisibility(View.VISIBLE);
				viewHolder.interest2.setText(interests.get(1).value);
				viewHolder.interest2.setVisibility(View.VISIBLE);
			}
		}
		// A null verification flag is treated as not verified and hides the badge.
		if (user.getVId() != null) {
			if (user.getVId()) {
				viewHolder.vId.setVisibility(View.VISIBLE);
			} else {
				viewHolder.vId.setVisibility(View.GONE);
			}
		} else {
			viewHolder.vId.setVisibility(View.GONE);
		}

		if (user.getVPhone() != null) {
			if (user.getVPhone()) {
				viewHolder.vPhone.setVisibility(View.VISIBLE);
			} else {
				viewHolder.vPhone.setVisibility(View.GONE);
			}
		} else {
			viewHolder.vPhone.setVisibility(View.GONE);
		}

		// Only the value 3 shows the car, education and house badges; null or any other value
		// hides them.
		if (user.getVCar() != null && user.getVCar() == 3) {
			viewHolder.vCar.setVisibility(View.VISIBLE);
		} else {
			viewHolder.vCar.setVisibility(View.GONE);
		}

		if (user.getVEdu() != null && user.getVEdu() == 3) {
			viewHolder.vEdu.setVisibility(View.VISIBLE);
		} else {
			viewHolder.vEdu.setVisibility(View.GONE);
		}
		if (user.getVHouse() != null && user.getVHouse() == 3) {
			viewHolder.vHouse.setVisibility(View.VISIBLE);
		} else {
			viewHolder.vHouse.setVisibility(View.GONE);
		}
		// The badge is hidden first so a recycled row loses it; the SVIP check runs last, so it
		// overrides the VIP icon when both apply.
		viewHolder.V.setVisibility(View.GONE);
		if (VipUtil.isVipUser(user.getVip())) {
			viewHolder.V.setImageResource(R.drawable.search_vip);
			viewHolder.V.setVisibility(View.VISIBLE);
		}
		if (VipUtil.isSvipUser(user.getVip())) {
			viewHolder.V.setImageResource(R.drawable.search_svip);
			viewHolder.V.setVisibility(View.VISIBLE);
		}

		// Tapping the avatar opens this user's profile with the user under the "UP" key.
		viewHolder.face.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent(activity,
						PersonalInfoActivity.class);
				intent.putExtra("UP", user);
				activity.startActivity(intent);
			}

		});
		// Both views route to the adapter's onClick and carry the bound user as their tag, set
		// again on each bind so a recycled row refers to its current user.
		viewHolder.friend_item.setOnClickListener(this);
		viewHolder.friend_item.setTag(user);

		viewHolder.send_hello.setOnClickListener(this);
		viewHolder.send_hello.setTag(user);

		return convertView;
	}

	/**
	 * Dispatches by view id; friend_item has no case of its own and falls to default, which opens
	 * the tagged user's profile.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.tip:
			final Intent goVip = new Intent(activity, BuyVipActivity.class);
			activity.startActivity(goVip);
			break;
		case R.id.sendMsg:
			final Intent chatIntent = new Intent(activity, ChatActivity.class);
			chatIntent.putExtra("kf", (UserDo) v.getTag());
			activity.startActivity(chatIntent);
			break;
		case R.id.send_hello:
			final UserDo heartUser = (UserDo) v.getTag();
			// Greeting rule for list rows, matching the gallery button: store the time and queue
			// SayHelloRunnable when never greeted or when 24 hours or more have passed; otherwise
			// show the hours left, truncated.
			final long lastCheck = prop.getLong(
					PropertiesUtil.SpKey.isSayHello
							+ heartUser.getUid().toString(), 0);
			if (lastCheck == 0) {
				PropertiesUtil.getInstance().setLong(
						PropertiesUtil.SpKey.isSayHello
								+ heartUser.getUid().toString(),
						System.currentTimeMillis());
				ThreadUtil.execute(new SayHelloRunnable(heartUser,
						InfoSayHello.greetSb(F.user)));
				Toast.makeText(activity, "已和对方打招呼", Toast.LENGTH_SHORT).show();
			} else if (System.currentTimeMillis() - lastCheck < (24 * 60 * 60 * 1000)) {
				final long toasttime = 24 * 60 * 60 * 1000
						- (System.currentTimeMillis() - lastCheck);
				final double result = 1.0 * toasttime / (60 * 60 * 1000);
				Toast.makeText(activity,
						"距离下次对TA发送心动还有" + new Double(result).intValue() + "小时",
						Toast.LENGTH_SHORT).show();
			} else {
				PropertiesUtil.getInstance().setLong(
						PropertiesUtil.SpKey.isSayHello
								+ heartUser.getUid().toString(),
						System.currentTimeMillis());
				ThreadUtil.execute(new SayHelloRunnable(heartUser,
						InfoSayHello.greetSb(F.user)));
				Toast.makeText(activity, "已对和对方打招呼", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			// Writes the tagged object as JSON to standard output before opening the profile.
			System.out.println("t2:" + JsonUtil.Object2Json(v.getTag()));
			final Intent intent = new Intent(activity,
					PersonalInfoActivity.class);
			intent.putExtra("UP", (UserDo) v.getTag());
			activity.startActivity(intent);
			break;
		}

	}

	/**
	 * vipUsers records the list the gallery was built from and is compared by reference in
	 * getItemView to decide reuse.
	 */
	static class ViewHolder {
		ImageView face;
		TextView nick;
		private TextView interest2;
		private TextView interest1;
		private ImageView vip;
		TextView tip;
		TextView tv_introduce;
		ImageView vId, vPhone, vCar, vHouse, vEdu;
		ImageView V;
		RelativeLayout friend_item;
		private LinearLayout send_hello;
		private View search_vip_item;
		View search_item;
		List<UserDo> vipUsers;
	}

	static class ADViewHolder {
		TextView downloads;
		TextView name;
		TextView install;
		TextView tv_desc;
		ImageView pic;
		RelativeLayout rl_ad_item;
	}

	private ImageView vip_image;

	/**
	 * Loads slide_left_in, forces 500 ms with no repeat, and attaches it to vip_image, which must
	 * be set first.
	 */
	private void startImageAnimation() {
		final Animation myAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.slide_left_in);
		myAnimation.setDuration(500);
		myAnimation.setRepeatCount(0);

		vip_image.setAnimation(myAnimation);
	}

	/**
	 * Same as above with slide_left_out.
	 */
	private void stopImageAnimation() {
		final Animation myAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.slide_left_out);
		myAnimation.setDuration(500);
		myAnimation.setRepeatCount(0);
		vip_image.setAnimation(myAnimation);
	}

	/**
	 * View type of the row most recently passed to getView; it is set and read only within
	 * getView.
	 */
	private int currentType;
}
