/*
 * Shows the signed-in user's profile tab: avatar, nickname, profile completion, photo count,
 * membership and verification badges, plus up to two list ads. Views are looked up once in
 * initView, and initData wires click handling. onResume then redraws everything from the global
 * F.user, so changes made on other screens show up when the tab returns. Tapping the avatar starts
 * a gallery-or-camera pick. Its result passes through a crop step, then compression, then a
 * background upload whose outcome ends in updateFaceSuccess or updateFaceFail. The fields f,
 * photoUri and picturePath carry state across those steps.
 */
package com.privolix.qiuai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.activity.BuyMonthActivity;
import com.privolix.qiuai.activity.BuySvipActivity;
import com.privolix.qiuai.activity.BuyVipActivity;
import com.privolix.qiuai.activity.ExchangePhoneActivity;
import com.privolix.qiuai.activity.LoginActivity;
import com.privolix.qiuai.activity.LookmeActivity;
import com.privolix.qiuai.activity.LookmeVipActivity;
import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.activity.MobileVerifyActivity;
import com.privolix.qiuai.activity.PersonalEditActivity;
import com.privolix.qiuai.activity.PersonalPhotoActivity;
import com.privolix.qiuai.activity.ReportActivity;
import com.privolix.qiuai.activity.Tab5LoveActivity;
import com.privolix.qiuai.activity.WebViewActivity;
import com.privolix.qiuai.activity.widget.CircularImage;
import com.privolix.qiuai.activity.widget.dialog.VipIconDialog;
import com.privolix.qiuai.advert.NewRecommendAppActivity;
import com.privolix.qiuai.advert.dao.AdvertsDo;
import com.privolix.qiuai.advert.util.AdvertUtil;
import com.privolix.qiuai.dao.ChatDao;
import com.privolix.qiuai.dao.RecommendDao;
import com.privolix.qiuai.dao.UserDao;
import com.privolix.qiuai.dao.UserPhotoDao;
import com.privolix.qiuai.dao.UserWantDao;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.dao.domain.UserPhotoDo;
import com.privolix.qiuai.handler.MeUploadFaceHandler;
import com.privolix.qiuai.runnable.AmUserInfoRunnable;
import com.privolix.qiuai.socket.SocketManager;
import com.privolix.qiuai.util.ImageUtil;
import com.privolix.qiuai.util.NewImageUtil;
import com.privolix.qiuai.util.PropertiesUtil;
import com.privolix.qiuai.util.ScreenUtil;
import com.privolix.qiuai.util.StringUtil;
import com.privolix.qiuai.util.ThreadUtil;
import com.privolix.qiuai.util.VipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Most clickable views share this fragment as their listener, and onClick dispatches on view id;
 * layout_1 to layout_4 get their own anonymous listeners instead.
 */
public class Tab5Fragment extends Fragment implements OnClickListener {

	/**
	 * Assigned in onAttach by casting the host; attaching to any activity other than MainActivity
	 * throws ClassCastException there.
	 */
	private MainActivity mActivity;
	private CircularImage face;
	private ImageView me_big_nick,me_big_info,me_big_online,me_big_exchange_phone;
	VipIconDialog dialog;
	private RelativeLayout layout_face,item_exchange_phone,item_lovetree,item_lookme,item_game_recommed,item_bang_phone;
	private LinearLayout ad_layout,layout_info,layout_buy,layout_photo,layout_aut,ad_list_layout;
	private LinearLayout layout_1,layout_2,layout_3,layout_4;
	private LinearLayout layout_lookme;
	private TextView percent,nick,photo_count;
	private ImageView new_v_face1,new_v_face2,new_v_face3,new_v_face4;
	private ImageView member_v,member_Svip,member_baoyue,member_coin;
	private ImageView Vid,Vedu,Vhouse,Vcar;
	/**
	 * Recomputed from F.user on every onResume and read by the layout_1 to layout_3 listeners, so
	 * it is false until the first resume.
	 */
	boolean isVipUser = false;
	/**
	 * One Intent field reused by every click branch; each branch overwrites it before starting an
	 * activity.
	 */
	private Intent intent;
	private int per;
	private List<AdvertsDo> bList;
	private List<AdvertsDo> list;
	/**
	 * Set on each avatar tap to a new capture temp file; both photoUri and cameraUri wrap it, and
	 * the crop step writes its output there.
	 */
	private File f;
	private Uri photoUri,cameraUri;
	/**
	 * Holds the path of the compressed avatar between the crop result and the upload callbacks,
	 * which read it and then set it back to null.
	 */
	private String picturePath;
	private ImageView me_setup;
	/**
	 * Replaced in initData by the message ads from AdvertUtil, so this initial empty list is only
	 * seen before onCreateView.
	 */
	private List<AdvertsDo> data = new ArrayList<AdvertsDo>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.new_me, container, false);
		// initView must run before initData because initData sets listeners on the fields that
		// initView fills.
		initView(view);
		initData(view);
		return view;
	}
	
	private void initView(View view){
		face = (CircularImage) view.findViewById(R.id.face);
		layout_face = (RelativeLayout) view.findViewById(R.id.layout_face);
		nick = (TextView) view.findViewById(R.id.nick);
		percent = (TextView) view.findViewById(R.id.percent);
		photo_count = (TextView) view.findViewById(R.id.photo_count);
		layout_buy = (LinearLayout) view.findViewById(R.id.layout_buy);
		layout_photo = (LinearLayout) view.findViewById(R.id.layout_photo);
		layout_info = (LinearLayout) view.findViewById(R.id.layout_info);
		layout_aut = (LinearLayout) view.findViewById(R.id.layout_aut);
		ad_layout = (LinearLayout) view.findViewById(R.id.ad_layout);
		ad_list_layout = (LinearLayout) view.findViewById(R.id.ad_list_layout);
		layout_1 = (LinearLayout) view.findViewById(R.id.layout_1);
		layout_2 = (LinearLayout) view.findViewById(R.id.layout_2);
		layout_3 = (LinearLayout) view.findViewById(R.id.layout_3);
		layout_4 = (LinearLayout) view.findViewById(R.id.layout_4);
		layout_lookme = (LinearLayout) view.findViewById(R.id.layout_lookme);
		item_exchange_phone = (RelativeLayout) view.findViewById(R.id.item_exchange_phone);
		item_lovetree = (RelativeLayout) view.findViewById(R.id.item_lovetree);
		item_bang_phone = (RelativeLayout) view.findViewById(R.id.item_bang_phone);
		item_game_recommed = (RelativeLayout) view.findViewById(R.id.item_game_recommed);
		item_lookme = (RelativeLayout) view.findViewById(R.id.item_lookme);
		// For the listed distribution channel ids, the game recommendation row is hidden.
		if(F.CHANNEL_ID.equals("anzhi") || F.CHANNEL_ID.equals("baidu") || F.CHANNEL_ID.equals("lianxiang")
				|| F.CHANNEL_ID.equals("vivo") || F.CHANNEL_ID.equals("meizu") || F.CHANNEL_ID.equals("keke")){
			item_game_recommed.setVisibility(View.GONE);
		}
		new_v_face1 = (ImageView) view.findViewById(R.id.new_v_face1);
		new_v_face2 = (ImageView) view.findViewById(R.id.new_v_face2);
		new_v_face3 = (ImageView) view.findViewById(R.id.new_v_face3);
		new_v_face4 = (ImageView) view.findViewById(R.id.new_v_face4);
		member_v = (ImageView) view.findViewById(R.id.member_v);
		member_Svip = (ImageView) view.findViewById(R.id.member_Svip);
		member_baoyue = (ImageView) view.findViewById(R.id.member_baoyue);
		member_coin = (ImageView) view.findViewById(R.id.member_coin);
		Vid = (ImageView) view.findViewById(R.id.Vid);
		Vedu = (ImageView) view.findViewById(R.id.Vedu);
		Vhouse = (ImageView) view.findViewById(R.id.Vhouse);
		Vcar = (ImageView) view.findViewById(R.id.Vcar);
		me_big_nick = (ImageView) view.findViewById(R.id.me_big_nick);
		me_big_info = (ImageView) view.findViewById(R.id.me_big_info);
		me_big_online = (ImageView) view.findViewById(R.id.me_big_online);
		me_big_exchange_phone = (ImageView) view.findViewById(R.id.me_big_exchange_phone);
		me_setup = (ImageView) view.findViewById(R.id.me_setup);
	}

	private void initData(View view) {
		layout_face.setOnClickListener(this);
		nick.setOnClickListener(this);
		layout_buy.setOnClickListener(this);
		layout_photo.setOnClickListener(this);
		layout_info.setOnClickListener(this);
		layout_aut.setOnClickListener(this);
		// Tapping layout_1 or layout_2 opens the VIP purchase screen only for non-VIP users; for
		// VIP users the tap does nothing.
		layout_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!isVipUser){
					intent = new Intent(mActivity,BuyVipActivity.class);
					startActivity(intent);
				}
			}
		});
		layout_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!isVipUser){
					intent = new Intent(mActivity,BuyVipActivity.class);
					startActivity(intent);
				}
			}
		});
		// Tapping layout_3 opens the monthly purchase screen and uses the same non-VIP check.
		layout_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!isVipUser){
					intent = new Intent(mActivity,BuyMonthActivity.class);
					startActivity(intent);
				}
			}
		});
		// Unlike the three above, this checks SVIP status live from F.user at tap time rather than
		// using the cached isVipUser flag.
		layout_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!VipUtil.isSvipUser(F.user.getVip())){
					intent = new Intent(mActivity,BuySvipActivity.class);
					startActivity(intent);
				}
			}
		});
		layout_lookme.setOnClickListener(this);
		me_setup.setOnClickListener(this);
		item_lovetree.setOnClickListener(this);
		item_exchange_phone.setOnClickListener(this);
		item_game_recommed.setOnClickListener(this);
		item_bang_phone.setOnClickListener(this);
		item_lookme.setOnClickListener(this);
		
		// When sex is 2, the four feature images use the alternate "_b" drawables.
		if(F.user.getSex() == 2){
			new_v_face1.setImageResource(R.drawable.new_v_face1_b);
			new_v_face2.setImageResource(R.drawable.new_v_face2_b);
			new_v_face3.setImageResource(R.drawable.new_v_face3_b);
			new_v_face4.setImageResource(R.drawable.new_v_face4_b);
		}
		if(F.CHANNEL_ID.equals("anzhi") || F.CHANNEL_ID.equals("baidu")){
			view.findViewById(R.id.item_game_recommed).setVisibility(View.GONE);
		}
		// The ad section is shown when either the banner list or the list ads are non-empty. A
		// null or empty pair keeps it in its layout default state.
		bList = AdvertUtil.getInstance().getBannerAD();
		list = AdvertUtil.getInstance().getListAD();
		data = AdvertUtil.getInstance().getMessageAD();
		if((bList!=null && bList.size() != 0) || (list!= null && list.size() != 0)){
			ad_layout.setVisibility(View.VISIBLE);
			ad_layout.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					startActivity(new Intent(mActivity, NewRecommendAppActivity.class));
				}
			});
			
			if(list != null){
				// The loop walks the whole list but inflates items only for indices 0 and 1. With
				// 5 ads, two rows are added and the rest are skipped.
				for(int i=0;i<list.size();i++){
					if(i<2){
						AdvertsDo ad = list.get(i);
						View item = LayoutInflater.from(mActivity).inflate(R.layout.ad_item_layout, null);
						ImageView iv_icon = (ImageView) item.findViewById(R.id.iv_icon);
						TextView number = (TextView) item.findViewById(R.id.tv_app_downloads);
						TextView appname = (TextView) item.findViewById(R.id.tv_app_name);
						TextView desc = (TextView) item.findViewById(R.id.tv_desc);
						// The icon is loaded only when its URL is non-blank, so a blank URL leaves
						// the layout's default image.
						if(StringUtil.isNotBlank(ad.getIconUrl())){
							ImageUtil.setImageFast(ad.getIconUrl(), iv_icon, ImageUtil.PhotoType.BIG);
						}
						number.setText(ad.getDownloads()+"人在玩");
						appname.setText("【"+ad.getAppName()+"】");
						desc.setText(ad.getDesc());
						ad_layout.addView(item);
					}
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on each resume so that the purchase-tap gating follows the current F.user.
		if(VipUtil.isVipUser(F.user.getVip())){
			isVipUser = true;
		}else{
			isVipUser = false;
		}
		ImageUtil.setViewImage(face, F.user.getFace(), R.drawable.default_avatar);
		nick.setText(F.user.getNick());
		refreshVipInfo(F.user.getVip(), F.user.getCoin());
		// The raw score is scaled by 2.703 and rounded. For example, 20 gives 54.06, shown as
		// "54%", and 37 gives 100.011, shown as "100%".
		per = StringUtil.percent(mActivity);
		percent.setText(Math.round(per * 2.703)+"%");
		if(per==37){
			percent.setText("100%");
		}
		// A null or empty photo list both show "0张"; otherwise the count comes from the list size.
		ArrayList<UserPhotoDo> photos = (ArrayList<UserPhotoDo>) new UserPhotoDao(mActivity).getUserPhotos(F.user.getUid());
		if(photos!=null && photos.size() !=0){
			photo_count.setText(photos.size()+"张");
		}else{
			photo_count.setText("0张");
		}
		// VIP users get the red nickname, the item_lookme row and full-colour badges. Everyone
		// else gets the black nickname, layout_lookme and the "_n" variants. Exactly one of the
		// two lookme views is visible at a time.
		if(VipUtil.isVipUser(F.user.getVip())){
			nick.setTextColor(getResources().getColor(R.color.nick_red));
			item_lookme.setVisibility(View.VISIBLE);
			layout_lookme.setVisibility(View.GONE);
			me_big_online.setImageResource(R.drawable.me_big_online);
			me_big_info.setImageResource(R.drawable.me_big_info);
			me_big_nick.setImageResource(R.drawable.me_big_nick);
			me_big_exchange_phone.setImageResource(R.drawable.me_big_exchange_phone);
		}else{
			nick.setTextColor(getResources().getColor(R.color.nick_black));
			layout_lookme.setVisibility(View.VISIBLE);
			item_lookme.setVisibility(View.GONE);
			me_big_online.setImageResource(R.drawable.me_big_online_n);
			me_big_info.setImageResource(R.drawable.me_big_info_n);
			me_big_nick.setImageResource(R.drawable.me_big_nick_n);
			me_big_exchange_phone.setImageResource(R.drawable.me_big_exchange_phone_n);
		}
	}

	/**
	 * Public, and called from onResume with F.user's values. Each membership badge is set in both
	 * branches, so a downgrade also redraws it. The verification badges below are set only to
	 * their verified drawable and are otherwise left unchanged.
	 */
	public void refreshVipInfo(Integer vip,Integer coin) {
		if(VipUtil.isVipUser(vip)){
			member_v.setImageResource(R.drawable.member_v_p);
		}else{
			member_v.setImageResource(R.drawable.member_v_n);
		}
		
		if(VipUtil.isMonthUser(vip)){
			member_baoyue.setImageResource(R.drawable.member_baoyue_p);
		}else{
			member_baoyue.setImageResource(R.drawable.member_baoyue_n);
		}
		
		if(VipUtil.isCoinUser(vip)){
			member_coin.setImageResource(R.drawable.member_coin_p);
		}else{
			member_coin.setImageResource(R.drawable.member_coin_n);
		}
		
		if(VipUtil.isSvipUser(vip)){
			member_Svip.setImageResource(R.drawable.member_chat_p);
		}else{
			member_Svip.setImageResource(R.drawable.member_chat_n);
		}
		
		if(F.user.getVPhone()!=null){
			F.user.getVPhone().booleanValue();
		}
		// 认证状态为 3 时显示已认证图标
		if(F.user.getVVId() != null && F.user.getVVId()==3){
			Vid.setImageResource(R.drawable.aut_vid_p);
		}
		if(F.user.getVCar() != null && F.user.getVCar()==3){
			Vcar.setImageResource(R.drawable.aut_car_p);
		}
		if(F.user.getVEdu() != null && F.user.getVEdu()==3){
			Vedu.setImageResource(R.drawable.aut_edu_p);
		}
		if(F.user.getVHouse() != null && F.user.getVHouse()==3){
			Vhouse.setImageResource(R.drawable.aut_house_p);
		}
	}

	@Override
	public void onClick(View v) {
		// Three ids share the profile-edit branch through fall-through.
		switch (v.getId()) {
		case R.id.tip:
		case R.id.nick:
		case R.id.layout_info:
			intent = new Intent(mActivity,PersonalEditActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_lookme:
				// Picks the VIP or non-VIP "who viewed me" screen from the live VIP status.
				if(VipUtil.isVipUser(F.user.getVip())){
					intent = new Intent(mActivity,LookmeVipActivity.class);
				}else{
					intent = new Intent(mActivity,LookmeActivity.class);
				}
				startActivity(intent);
			break;
		case R.id.me_setup:
			// Settings dialog: the ok button opens the feedback/report screen, and the cancle
			// button closes this dialog and opens a logout confirmation.
			mActivity.showConfirmDialog(null, "设置", "反馈", "注销", true, new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					switch (arg0.getId()) {
					case R.id.ok:
						intent = new Intent(mActivity,ReportActivity.class);
						startActivity(intent);
						mActivity.dismissDialog();
						break;
					case R.id.cancle:
						mActivity.dismissDialog();
						mActivity.showConfirmDialog(null, "请确保已记住账号密码\n再继续此操作", "确认注销", null, new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Logout wipes the local user, photo, want, chat and
								// recommendation stores and the saved search option. It then nulls
								// F.user, starts the login screen, clears activities through
								// BaseActivity.clearAll and stops the socket. After F.user is
								// nulled, any later code in this callback that reads it would
								// throw NullPointerException.
								mActivity.dismissDialog();
								new UserDao(mActivity).clear();
								new UserPhotoDao(mActivity).clear();
								new UserWantDao(mActivity).clear();
								new ChatDao(mActivity).clear();
								new RecommendDao(mActivity).clearRecommendCache();
								PropertiesUtil.getInstance().remove(PropertiesUtil.SpKey.searchOption);
								F.user = null;
								Intent intent = new Intent(mActivity, LoginActivity.class);
								startActivity(intent);
								BaseActivity.clearAll();
								SocketManager.getInstance().stop();
							}
						});
						break;
					default:
						break;
					}
				}
			});
			break;
			//上传头像
			case R.id.layout_face:
				// A new temp file is created on every tap. The camera branch writes to temp.jpg
				// under F.USER_PIC_LOCAL instead, and the crop step later copies from that file
				// into f.
				f = NewImageUtil.getCaptureTempFile();
				photoUri = Uri.fromFile(f);
				cameraUri = Uri.fromFile(f);
				mActivity.showConfirmDialog(null, "上传头像", "拍照", "相册", true, new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.ok:
								//跳转到打开程拍图的界面
								Intent goCam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								goCam.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(F.USER_PIC_LOCAL,"temp.jpg")));
								// Request code 11 marks a camera result and 10 a gallery result.
								// Because the fragment starts these, the results come back to this
								// fragment's onActivityResult.
								startActivityForResult(goCam, 11);
								mActivity.dismissDialog();
								break;
							case R.id.cancle:
								//跳转到图片浏览的界面
								Intent goPic = new Intent(Intent.ACTION_PICK,null);
								goPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
								startActivityForResult(goPic, 10);
								mActivity.dismissDialog();
								break;
							default:
								break;
						}
					}
				});
				break;
			case R.id.layout_buy:
				// The boolean selects the dialog mode: true for the membership purchase tile,
				// false for the authentication tile.
				dialog = new VipIconDialog(mActivity,true);
				dialog.showDialog();
				break;
			case R.id.layout_photo:
				VipUtil.isVipUser(F.user.getVip());
				intent = new Intent(mActivity,PersonalPhotoActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_aut:
				dialog = new VipIconDialog(mActivity,false);
				dialog.showDialog();
				break;
			case R.id.item_lovetree:
				intent = new Intent(mActivity,Tab5LoveActivity.class);
				startActivity(intent);
			break;
			case R.id.item_exchange_phone:
				intent = new Intent(mActivity,ExchangePhoneActivity.class);
				startActivity(intent);
			break;
			case R.id.item_lookme:
				intent = new Intent(mActivity,LookmeVipActivity.class);
				startActivity(intent);
			break;
			case R.id.item_bang_phone:
				intent = new Intent(mActivity,MobileVerifyActivity.class);
				startActivity(intent);
				break;
			case R.id.item_game_recommed:
				intent = new Intent(mActivity,WebViewActivity.class);
				intent.putExtra("title", "游戏推荐");
				// The web page is given the current user's uid as a query parameter, so F.user
				// must be non-null here.
				intent.putExtra("url", "http://games.example/res/web/wap?uid="+F.user.getUid()+"&state="+"2");
				startActivity(intent);
				break;
			default:
				break;
			}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 10 is a gallery pick and 11 a camera capture, and both lead to 12, the
		// crop result that is compressed and uploaded.
		switch (requestCode) {
			/**获取相册的返回值进行剪切操作**/
			case 10:
				// A null result intent, as when the picker returns nothing, shows a retry toast
				// instead of cropping.
				if(data!=null){
					// The picked image is cropped into photoUri, which is the file f created at
					// the avatar tap.
					Intent intent = NewImageUtil.getCropIntent(data.getData(), photoUri, true, 1, 1, 250, 250);
					startActivityForResult(intent, 12);
				} else {
					Toast.makeText(mActivity, "找不到图片，请重试", Toast.LENGTH_SHORT).show();
				}
			break;
			//对拍照返回的图片进行处理
			case 11:
				// A cancelled camera wrote no photo, so nothing is cropped.
				if (resultCode != Activity.RESULT_OK)
					break;
				// Reads the file the camera intent was told to write and crops it into photoUri,
				// the same as the gallery path.
				File temp = new File(F.USER_PIC_LOCAL+"/temp.jpg");
				Intent takepic = NewImageUtil.getCropIntent(Uri.fromFile(temp), photoUri, true, 1, 1, 250, 250);
				startActivityForResult(takepic, 12);
				break;
			//剪切完毕后获取到剪切的图片的路径进行解析并上传服务器
			case 12:
				// Proceeds only when the crop target from the avatar tap is present; otherwise
				// nothing is shown or uploaded.
				if (f != null && f.exists()) {
					picturePath = f.getAbsolutePath();
					// The bound is 130 times the screen density on each side. For example, density
					// 3 gives at most 390 by 390.
					Bitmap bitmap = NewImageUtil.zipImage(picturePath, 130 * ScreenUtil.getScreenDensity(mActivity), 130 * ScreenUtil.getScreenDensity(mActivity), 20);
					if (bitmap != null) {
						// Overwrites the cropped file with the compressed JPEG at the same path,
						// so the upload sends the compressed image.
						NewImageUtil.saveJPEG(bitmap, picturePath);//保存压缩后的图片
						face.setImageBitmap(bitmap);
						
						//执行更新图片方法
						mActivity.showLoadingDialog("照片上传中...");
						UserDo user = new UserDo();
						user.setUid(F.user.getUid());
						user.setFaceLocal(picturePath);
						// The upload runs on a worker thread. The handler is built on the current
						// looper, the main one during onActivityResult, and holds this fragment so
						// the result can reach the update callbacks below.
						ThreadUtil.execute(new AmUserInfoRunnable(user, null, null, new MeUploadFaceHandler(Looper.myLooper(), this)));
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Relies on picturePath still holding the uploaded file. It redraws the avatar from it and
	 * stores it as F.user's local face before clearing it.
	 */
	public void updateFaceSuccess(){
		mActivity.dismissLoadingDialog();
		mActivity.showToast("上传成功！审核中");

		face.setImageBitmap(ImageUtil.getBitmap(picturePath));
		F.user.setFaceLocal(picturePath);
		
		picturePath = null;
	}
	
	/**
	 * Restores the previous avatar: the local face path if one is set, otherwise the remote face
	 * with the default drawable as fallback.
	 */
	public void updateFaceFail(){
		mActivity.dismissLoadingDialog();
		mActivity.showToast("上传失败");
		picturePath = null;
		if(StringUtil.isNotBlank(F.user.getFaceLocal())){
			ImageUtil.setLocalImage(face, F.user.getFaceLocal(),R.drawable.default_avatar);
		}else{
			ImageUtil.setViewImage(face, F.user.getFace(), R.drawable.default_avatar);
		}
	}
	
}
