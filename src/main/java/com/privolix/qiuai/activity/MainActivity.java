/*
 * Runs the app's main five-tab screen and starts the signed-in session around it. Tapping a tab
 * swaps in a fragment that is created on first use, hiding the previous one instead of removing
 * it, and repaints the bottom icons and labels. onCreate chains startup work: push registration,
 * socket start and auto login, a daily update check, location upload, a one-time clipboard coupon
 * check and any ad download the launching intent asks for; most of this runs on ThreadUtil with
 * handlers that call back into this activity. Socket traffic arrives in receiveMessage, which
 * stores chats and queues slide-in tips on myHandler, all spaced along the shared static lastTime.
 * The back key shows queued exit ads one per press before offering to quit.
 */
package com.privolix.qiuai.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privolix.qiuai.F;
import com.privolix.qiuai.Protocol;
import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.widget.dialog.ExchangePhoneDialog;
import com.privolix.qiuai.advert.CouponDialog;
import com.privolix.qiuai.advert.DownloadService;
import com.privolix.qiuai.advert.dao.AdvertsDo;
import com.privolix.qiuai.advert.dao.NewAdResultDao;
import com.privolix.qiuai.advert.handller.BindCouponHandler;
import com.privolix.qiuai.advert.handller.CheckCouponHandler;
import com.privolix.qiuai.advert.runnable.BindConponRunnable;
import com.privolix.qiuai.advert.runnable.CheckCouponRunnable;
import com.privolix.qiuai.advert.util.AdvertUtil;
import com.privolix.qiuai.dao.ChatDao;
import com.privolix.qiuai.dao.RecommendDao;
import com.privolix.qiuai.dao.UserDao;
import com.privolix.qiuai.dao.UserPhotoDao;
import com.privolix.qiuai.dao.UserWantDao;
import com.privolix.qiuai.dao.domain.ChatDo;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.dao.domain.UserSo;
import com.privolix.qiuai.fragment.Tab1Fragment;
import com.privolix.qiuai.fragment.Tab2Fragment;
import com.privolix.qiuai.fragment.Tab3Fragment;
import com.privolix.qiuai.fragment.Tab4Fragment;
import com.privolix.qiuai.fragment.Tab5Fragment;
import com.privolix.qiuai.handler.AskPhoneHandler;
import com.privolix.qiuai.handler.AutoLoginHandler;
import com.privolix.qiuai.handler.GetAllPriceHandler;
import com.privolix.qiuai.handler.SaysnsHandler;
import com.privolix.qiuai.handler.UploadLocationHandler;
import com.privolix.qiuai.handler.VipInfoHandler;
import com.privolix.qiuai.manager.ReplayStrategyManager;
import com.privolix.qiuai.runnable.AmUserInfoRunnable;
import com.privolix.qiuai.runnable.AskPhoneRunnable;
import com.privolix.qiuai.runnable.AutoLoginRunnable;
import com.privolix.qiuai.runnable.CheckUpdateRunnable;
import com.privolix.qiuai.runnable.GetAllPriceRunnable;
import com.privolix.qiuai.runnable.RecommendLoadRunnable;
import com.privolix.qiuai.runnable.SaysnsRunnable;
import com.privolix.qiuai.runnable.VipInfoRunnable;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.ChatService;
import com.privolix.qiuai.service.SnsService;
import com.privolix.qiuai.socket.SocketManager;
import com.privolix.qiuai.socket.domain.TransChatDo;
import com.privolix.qiuai.socket.domain.TransMessageReceive;
import com.privolix.qiuai.util.ImageUtil;
import com.privolix.qiuai.util.ImageUtil.PhotoType;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.NumericUtil;
import com.privolix.qiuai.util.PropertiesUtil;
import com.privolix.qiuai.util.PropertiesUtil.SpKey;
import com.privolix.qiuai.util.StringUtil;
import com.privolix.qiuai.util.ThreadUtil;
import com.privolix.qiuai.util.VipUtil;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements OnClickListener {

	private static ArrayList<ChatDo> tipsList = new ArrayList<ChatDo>(); // 提示信息列表
	public static final String TAG = "JPUSH:";
	public static final String REGISTER = "reg";
	public static final int NOTIFY = 1001;

	/**
	 * Static, so the spacing of tips carries across activity instances; lastTime is the uptime in
	 * milliseconds at which the most recent tip was shown or scheduled, and initView resets it to
	 * 0.
	 */
	public static long currentTime;
	public static long lastTime = 0;
	private FrameLayout frameLayout;
	private FrameLayout.LayoutParams layoutParams;
	private TextView tv;
	private ImageView header;
	private LayoutInflater lf;
	private int per;

	private RelativeLayout tab1Layout;
	private RelativeLayout tab2Layout;
	private RelativeLayout tab3Layout;
	private RelativeLayout tab4Layout;
	private RelativeLayout tab5Layout;

	private ImageView ivTab1;
	private ImageView ivTab2;
	private ImageView ivTab3;
	private ImageView ivTab4;
	private ImageView ivTab5;

	private TextView tvTab1;
	private TextView tvTab2;
	private TextView tvTab3;
	private TextView tvTab4;
	private TextView tvTab5;

	/**
	 * The fragment now visible, which addOrShowFragment hides on a switch; initTab sets it to the
	 * first tab, and every switch reads it.
	 */
	private Fragment currentFragment;
	private Fragment tab1Fragment;
	private Fragment tab2Fragment;
	private Fragment tab3Fragment;
	private Fragment tab4Fragment;
	private Fragment tab5Fragment;
	/**
	 * Queue of exit ads: each back press shows and removes the head, and the rest is written back
	 * under LOGOUT_AD so a shown ad does not come back after a restart.
	 */
	private List<AdvertsDo> exitList;

	PropertiesUtil props;

	SaysnsHandler saysnsHandler;
	UserDao userDao;
	ChatDao chatDao;

	private Handler handler;
	List<String> textSayHello = null;

	public PropertiesUtil.SpKey exitCountSpKey = PropertiesUtil.SpKey.Exit_Count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters. initView must come before initTab, which writes to the tab views.
		// initData creates props and handler, which checkUpdate and checkCoupon read.
		// Saved fragments are not restored: initTab adds the first tab afresh and the tab
		// fields track only the fragments added since.
		super.onCreate(null);
		setContentView(R.layout.main);
		Log.v("MainActivity", "" + this);
		initView();
		initTab();
		initData();
		XGPushInit();
		initLogin();
		checkUpdate();
		setlocation();
		checkCoupon();
		getAd();
	}

	/**
	 * Fragments are hidden rather than removed, so each tab keeps its views and state between
	 * switches. Choosing the tab that is already current does nothing, and the transaction it was
	 * given is never committed.
	 */
	private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {

		if (currentFragment != fragment) {
			if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
				transaction.hide(currentFragment).add(R.id.content_layout, fragment).commit();

			} else {
				transaction.hide(currentFragment).show(fragment).commit();
			}
			currentFragment = fragment;

		}
	}

	@SuppressLint("NewApi")
	private void checkCoupon() {
		// Runs only while the isFirstIn flag is unset or true; the flag is cleared at the end
		// whether or not the clipboard held a coupon, so the check happens at most once while the
		// stored flag lasts.
		boolean isFirstIn = props.getBoolean(PropertiesUtil.SpKey.isFirstIn, true);
		if (isFirstIn) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = clipboard.getPrimaryClip();
			// The first clip item and its text are each checked before toString, because the
			// clipboard may be empty or hold a non-text item.
			if (clipData != null && clipData.getItemAt(0) != null && clipData.getItemAt(0).getText() != null) {
				String url = clipData.getItemAt(0).getText().toString();
				// Only clipboard text that contains the coupon API path is sent to the server;
				// CheckCouponHandler gets this activity so it can report back.
				if (StringUtil.isNotBlank(url) &&url.contains("/api/advert/coupon")) {
					ThreadUtil.execute(new CheckCouponRunnable(MainActivity.this, url, new CheckCouponHandler(
							MainActivity.this)));
				}

			}
			props.setBoolean(PropertiesUtil.SpKey.isFirstIn, false);
		}
	}

	private NewAdResultDao ad;

	/**
	 * Keeps the checked ad so BindCouponSuccess can show it once the bind request for the ad's
	 * code finishes.
	 */
	public void checkCouponSuccess(NewAdResultDao ad) {
		this.ad = ad;
		ThreadUtil.execute(new BindConponRunnable(new BindCouponHandler(MainActivity.this), ad.getData().getCode()));

	}

	@SuppressLint("NewApi")
	public void BindCouponSuccess() {
		// Overwrites the clipboard with empty plain text before showing the coupon dialog, so the
		// coupon link no longer sits on the clipboard.
		if (ad != null && ad.getData() != null) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData myClip = ClipData.newPlainText("langu_url", "");
			clipboard.setPrimaryClip(myClip);

			new CouponDialog(MainActivity.this, ad).showTips();
		}
	}

	private void getAd() {
		// Either intent flag starts a download of the serialized "adver" extra; an intent without
		// that extra downloads nothing.
		if (getIntent().getBooleanExtra("isDownload", false)) {
			AdvertsDo advert = (AdvertsDo) getIntent().getSerializableExtra("adver");
			if (advert != null) {

				DownloadService.downNewFile(advert, MainActivity.this);

			}
		}
		if (getIntent().getBooleanExtra("isDownStartAD", false)) {
			AdvertsDo advert = (AdvertsDo) getIntent().getSerializableExtra("adver");
			if (advert != null) {

				DownloadService.downNewFile(advert, MainActivity.this);

			}
		}

	}

	private void XGPushInit() {
		Context context = getApplicationContext();
		// Registers for push under the user's uid as a string, so F.user must already be set; both
		// callbacks only log the result.
		XGPushManager.registerPush(context, F.user.getUid() + "", new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.e("Main-XG-Push", "Success:" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.e("Main-XG-Push", "Fail:" + data);
			}
		});
		initCustomPushNotificationBuilder(mBaseContext);

	}

	// 检查更新
	private void checkUpdate() {
		// 1000 * 3600 * 24 is 86,400,000 ms, one day, which still fits in an int. A stored value
		// of 0, as on first run, always passes.
		long lastCheck = props.getLong(PropertiesUtil.SpKey.CheckUpdate, 0);
		if (System.currentTimeMillis() - lastCheck > 1000 * 3600 * 24) {
			// 超过一天没有继续检查
			try {
				PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(),
						0);
				// The installed versionCode goes to CheckUpdateRunnable with the plain handler
				// that initData creates.
				ThreadUtil.execute(new CheckUpdateRunnable(packageInfo.versionCode, handler, MainActivity.this));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds 0.5 before the int cast so the result rounds to the nearest pixel: 54 dp at density
	 * 2.75 gives 148.5 + 0.5 = 149.
	 */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private void initView() {

		tab1Layout = (RelativeLayout) findViewById(R.id.rl_tab1);
		tab2Layout = (RelativeLayout) findViewById(R.id.rl_tab2);
		tab3Layout = (RelativeLayout) findViewById(R.id.rl_tab3);
		tab4Layout = (RelativeLayout) findViewById(R.id.rl_tab4);
		tab5Layout = (RelativeLayout) findViewById(R.id.rl_tab5);

		// All five tab containers share this activity as their listener, and onClick dispatches on
		// the view id.
		tab1Layout.setOnClickListener(this);
		tab2Layout.setOnClickListener(this);
		tab3Layout.setOnClickListener(this);
		tab4Layout.setOnClickListener(this);
		tab5Layout.setOnClickListener(this);

		ivTab1 = (ImageView) findViewById(R.id.iv_tab1);
		ivTab2 = (ImageView) findViewById(R.id.iv_tab2);
		ivTab3 = (ImageView) findViewById(R.id.iv_tab3);
		ivTab4 = (ImageView) findViewById(R.id.iv_tab4);
		ivTab5 = (ImageView) findViewById(R.id.iv_tab5);

		tvTab1 = (TextView) findViewById(R.id.tv_tab1);
		tvTab2 = (TextView) findViewById(R.id.tv_tab2);
		tvTab3 = (TextView) findViewById(R.id.tv_tab3);
		tvTab4 = (TextView) findViewById(R.id.tv_tab4);
		tvTab5 = (TextView) findViewById(R.id.tv_tab5);
		// With lastTime at 0, the first tip after creation passes the time check in pushMessage or
		// pushPressMessage and is shown at once.
		lastTime = 0;
	}

	private void initTab() {
		if (tab1Fragment == null) {
			tab1Fragment = new Tab1Fragment();
		}
		// Adds the first tab and marks it pressed only when it is not yet in the fragment manager,
		// with every other tab drawn in its normal state.
		if (!tab1Fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
			getSupportFragmentManager().beginTransaction().add(R.id.content_layout, tab1Fragment).commit();
			currentFragment = tab1Fragment;
			ivTab1.setImageResource(R.drawable.bottom_1_p);
			tvTab1.setTextColor(getResources().getColor(R.color.bottomtab_press));

			ivTab2.setImageResource(R.drawable.bottom_2_n);
			tvTab2.setTextColor(getResources().getColor(R.color.bottomtab_normal));

			ivTab3.setImageResource(R.drawable.bottom_3_n);
			tvTab3.setTextColor(getResources().getColor(R.color.bottomtab_normal));

			ivTab4.setImageResource(R.drawable.bottom_4_n);
			tvTab4.setTextColor(getResources().getColor(R.color.bottomtab_normal));

			ivTab5.setImageResource(R.drawable.bottom_5_n);
			tvTab5.setTextColor(getResources().getColor(R.color.bottomtab_normal));
		}
	}

	/**
	 * Each clickTabN method follows the same steps: create the tab's fragment on first use, switch
	 * to it, then set the pressed drawable (_p) and press color on the chosen tab and the normal
	 * drawable (_n) and color on the other four.
	 */
	private void clickTab1Layout() {
		if (tab1Fragment == null) {
			tab1Fragment = new Tab1Fragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), tab1Fragment);
		ivTab1.setImageResource(R.drawable.bottom_1_p);
		tvTab1.setTextColor(getResources().getColor(R.color.bottomtab_press));

		ivTab2.setImageResource(R.drawable.bottom_2_n);
		tvTab2.setTextColor(getResources().getColor(R.color.bottomtab_normal));

		ivTab3.setImageResource(R.drawable.bottom_3_n);
		tvTab3.setTextColor(getResources().getColor(R.color.bottomtab_normal));

		ivTab4.setImageResource(R.drawable.bottom_4_n);
		tvTab4.setTextColor(getResources().getColor(R.color.bottomtab_normal));

		ivTab5.setImageResource(R.drawable.bottom_5_n);
		tvTab5.setTextColor(getResources().getColor(R.color.bottomtab_normal));
	}

	private void clickTab2Layout() {
		if (tab2Fragment == null) {
			tab2Fragment = new Tab2Fragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), tab2Fragment);
		ivTab1.setImageResource(R.drawable.bottom_1_n);
		tvTab1.setTextColor(getResources().getColor(R.color.bottomtab_normal));

		ivTab2.setImageResource(R.drawable.bottom_2_p);
		tvTab2.setTextColor(getResources().getColor(R.color.bottomtab_press));

		ivTab3.setImageResource(R.drawable.bottom_3_n);
		tvTab3.setTextColor(getResources().getColor(R.color.bottomtab_normal));

		ivTab4.setImageResource(R.drawable.bottom_4_n);
		tvTab4.setTextColor(getResources().getColor(R.color.bottomtab_normal));

		ivTab5.setImageResource(R.drawable.bottom_5_n);
		tvTab5.setTextColor(getResources().getColor(R.color.bottomtab_normal));
	}

	private void clickTab3Layout() {
		if (tab3Fragment == null) {
			tab3Fragment = new Tab3Fragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), tab3Fragment);
		ivTab1.setImageResource(R.drawable.bottom_1_n);
		tvTab1.setTextColor(getResources().getColor(R.color.bottomtab_normal));

		ivTab2.setImageResource(R.drawable.bottom_2_n);
		tvTab2.setTextColor(getResources().getColor(R.color.bottomtab_normal));

		ivTab3.setImageResource(R.drawable.bottom_3_p);
		tvTab3.setTextColor(getResources().getColor(R.color.bottomtab_press));

		ivTab4.setImageResource(R.drawable.bottom_4_n);
		tvTab4.setTextColor(getResources().getColor(R.color.bottomtab_normal));

		ivTab5.setImageResource(R.drawable.bottom_5_n);
		tvTab5.setTextColor(getResources().getColor(R.color.bottomtab_normal));
	}

	private void clickTab4Layout() {
		if (tab4Fragment == null) {
			tab4Fragment = new Tab4Fragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), tab4Fragment);
		ivTab1.setImageResource(R.drawable.bottom_1_n);
		tvTab1.setTextColor(getResources().getColor(R.color.bottomtab_normal));

		ivTab2.setImageResource(R.drawable.bottom_2_n);
		tvTab2.setTextColor(getResources().getColor(R.color.bottomtab_normal));

		ivTab3.setImageResource(R.drawable.bottom_3_n);
		tvTab3.setTextColor(getResources().getColor(R.color.bottomtab_normal));

		ivTab4.setImageResource(R.drawable.bottom_4_p);
		tvTab4.setTextColor(getResources().getColor(R.color.bottomtab_press));

		ivTab5.setImageResource(R.drawable.bottom_5_n);
		tvTab5.setTextColor(getResources().getColor(R.color.bottomtab_normal));
	}

	private void clickTab5Layout() {
		if (tab5Fragment == null) {
			tab5Fragment = new Tab5Fragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), tab5Fragment);
		ivTab1.setImageResource(R.drawable.bottom_1_n);
		tvTab1.setTextColor(getResources().getColor(R.color.bottomtab_normal));

		ivTab2.setImageResource(R.drawable.bottom_2_n);
		tvTab2.setTextColor(getResources().getColor(R.color.bottomtab_normal));

		ivTab3.setImageResource(R.drawable.bottom_3_n);
		tvTab3.setTextColor(getResources().getColor(R.color.bottomtab_normal));

		ivTab4.setImageResource(R.drawable.bottom_4_n);
		tvTab4.setTextColor(getResources().getColor(R.color.bottomtab_normal));

		ivTab5.setImageResource(R.drawable.bottom_5_p);
		tvTab5.setTextColor(getResources().getColor(R.color.bottomtab_press));
	}

	private void initData() {
		props = PropertiesUtil.getInstance();
		// Exit ads left over from earlier runs are read from preferences first.
		exitList = JsonUtil.Json2List(props.getString(SpKey.LOGOUT_AD, ""), AdvertsDo.class);
		List<AdvertsDo> feedList = AdvertUtil.getInstance().getFeedAD();
		// The feed ads are saved only when the list is non-empty, so an empty fetch keeps the ads
		// saved before.
		if (feedList != null&&feedList.size()!=0) {
			props.setString(SpKey.FEED_AD, JsonUtil.Object2Json(feedList));
		}

		// With nothing saved, falls back to the logout ads AdvertUtil holds.
		if (exitList == null || exitList.size() == 0) {
			exitList = AdvertUtil.getInstance().getLogoutAD();
		}

		// Sends the last price-update time, or 0 if none was stored; the handler is bound to this
		// thread's looper so results return here.
		ThreadUtil.execute(new GetAllPriceRunnable(PropertiesUtil.getInstance().getLong(
				PropertiesUtil.SpKey.NewPriceTime, 0), new GetAllPriceHandler(Looper.myLooper(), MainActivity.this)));

		userDao = new UserDao(MainActivity.this);
		chatDao = new ChatDao(MainActivity.this);

		// After registration, the stored password is set to the user's uid as a string.
		boolean isRegister = getIntent().getBooleanExtra(REGISTER, false);
		if (isRegister) {
			// 注册
			PropertiesUtil.getInstance().setPassWord(F.user.getUid().toString());
		}

		// When both the intent and the stored preferences mark a new registration, a local system
		// chat from sender 1 with message id 1 and transType 3 is built, holding the account
		// number and password, and broadcast so it shows up among the app's messages.
		if (isRegister && props.isRegister()) {
			// 发送注册消息至APP消息
			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					TransChatDo chat = new TransChatDo();
					chat.setCtime(System.currentTimeMillis());
					chat.setContent("您的账号为" + F.user.getUid() + "，密码为" + F.user.getPassword() + "，请妥善保管");
					chat.setFuid(1);
					chat.setMid(1);
					chat.setRead(false);
					chat.setTransType((byte) 3);
					chat.setTuid(F.user.getUid());
					BaseActivity.sendBroadcast(JsonUtil.Object2JsonObject(chat));
				}
			});
		}

		// Must be created before checkUpdate runs, because checkUpdate passes this handler to its
		// runnable.
		handler = new Handler();
		saysnsHandler = new SaysnsHandler(Looper.myLooper(), MainActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// VIP info is fetched again every time the screen comes back to the foreground.
		ThreadUtil.execute(new VipInfoRunnable(new VipInfoHandler(Looper.myLooper(), MainActivity.this)));

	}

	private void initLogin() {

		Log.d("TxMainActivity", "initLogin");
		// The local face path from the intent stays in the field until RefreshFace moves it onto
		// the user and clears it.
		face = getIntent().getStringExtra("LOCALFACE");
		if (getIntent().getBooleanExtra("ISFIRSTFACE", false))
			startActivity(new Intent(this, PerfectFaceActivity.class));
		// The socket is started before the auto-login request is queued.
		SocketManager.getInstance().start();
		autoLogin();
	}

	String face = null;

	public void autoLogin() {
		
		// Sends the pending face path with the login; once RefreshFace has run it is null, so a
		// later autoLogin sends none.
		ThreadUtil.execute(new AutoLoginRunnable(F.user, new AutoLoginHandler(Looper.myLooper(), MainActivity.this),face));
	}
	public void RefreshFace(){
		F.user.setFaceLocal(face);
		face = null;
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void receiveMessage(Object msg) {

		if (msg instanceof ChatDo) {
			// 接收收到消息
			ChatDo chat = (ChatDo) msg;

			// Only non-system senders are looked up. If a sender is not in the local table, their
			// profile is fetched and inserted first; if that request errors or the insert fails,
			// the whole message is dropped without being stored.
			if (!Protocol.isSysMessage(chat.getFuid())) {
				// 不是系统消息才查询发送者信息
				if (userDao.getUserSo(chat.getFuid()) == null) {
					// 不存在，先查询此人是否存在
					AusResultDo rst = SnsService.getInstance().getSimpleFriendInfo(F.user.getUid(), F.user.getSkey(),
							chat.getFuid());
					if (rst.isError())
						return;
					UserDo sender = JsonUtil.Json2T(rst.getResut().toString(), UserDo.class);
					if (userDao.addUser(sender) < 0) {
						// 添加用户失败
						return;
					}
				}
			}

			// The sync time only moves forward: it is set when empty or zero, or when this chat is
			// newer. With a sync time of 1000 and a chat at 900, nothing changes.
			if (NumericUtil.isNullOr0(F.user.getMessageSync()) || F.user.getMessageSync().longValue() < chat.getCtime()) {
				// 更新同步时间
				UserDo update = new UserDo();
				update.setUid(F.user.getUid());
				update.setMessageSync(chat.getCtime());
				F.user.setMessageSync(chat.getCtime());
				userDao.updateUser(update);
			}

			// The row id returned by the insert is written back onto the chat object.
			long _id = chatDao.addChat(chat);

			chat.set_id(_id);

			JSONObject content = JsonUtil.json2JsonObject(chat.getContent());

			// Content that does not parse as JSON counts as type 1; otherwise the chatType field
			// decides.
			int type = content == null ? 1 : content.getInteger("chatType");
			Log.e("main-type", type + "");
			// A type 4 message starts one SaysnsRunnable per sender; the sender is recorded in
			// preferences first, so later type 4 messages from them start nothing.
			if (type == 4 && !props.isHelloReplyed(chat.getFuid())) {
				props.addHelloReplyed(chat.getFuid());
				ThreadUtil.execute(new SaysnsRunnable(chat.getFuid(), saysnsHandler));

			}

			// 全局的震动配置
			if (props.getBoolean(PropertiesUtil.SpKey.vibrator, true)) {
				((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
			}

			// 通知来信
			if (preCurrent != 3) {
				pushMessage(chat);
			}

		} else if (msg instanceof TransMessageReceive) {

			// 标记消息已经发出
			TransMessageReceive receive = (TransMessageReceive) msg;

			// A delivery receipt marks the stored chat with the receipt's mid as sent and copies
			// the receipt's ctime onto it.
			ChatDo chatReceive = new ChatDo();
			chatReceive.setState(true);
			chatReceive.setCtime(receive.getCtime());
			chatDao.updateChatState(receive.getMid(), chatReceive);

		}
	}

	public void sendhello(final int fuid, int percent) {

		
		Log.d("MainActivity", "fuid+percent:" + fuid + " | " + percent);
		// Returns without doing anything for a zero percent, a zero fuid or no signed-in user.
		if (percent == 0 || fuid == 0 || F.user == null) {
			return;
		}
		textSayHello = ReplayStrategyManager.getInstance().getStrategies(fuid, F.user.getUid(), percent);
		if (textSayHello != null && textSayHello.size() > 0) {
			// Each reply text returned by the strategy manager gets its own delayed send.
			for (final String reply : textSayHello) {
				begin(fuid, reply);
			}
		}
	}

	/**
	 * Sleeps 10 seconds in the background, then calls sayHello2 from onPostExecute on the main
	 * thread. An interrupted sleep is only logged, and the reply is still sent.
	 */
	private void begin(final int fuid, final String reply) {
		final AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				try {
					Thread.sleep(1000 * 10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				ChatService.getInstance().sayHello2(fuid, reply);
			}
		};
		task.execute("");
	}

	/**
	 * SHOW_ONE_TIPS and SHOW_PRESS_TIPS go to myHandler and SHOW_EXCHANGEPHONE to newHandler;
	 * newHandler also takes what 2, the recommendation result.
	 */
	private final int SHOW_ONE_TIPS = 1;
	private final int SHOW_PRESS_TIPS = 2;
	private final int SHOW_EXCHANGEPHONE = 3;

	private boolean isJpay = true;
	int preCurrent = -1;

	/**
	 * Created during field initialization with no looper argument, so it runs on the thread that
	 * built the activity.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 显示一个提示
			case SHOW_ONE_TIPS:
				if (preCurrent != 3) {
					ChatDo chat = (ChatDo) msg.obj;

					UserDao userDao = new UserDao(getApplicationContext());
					final UserSo userSo = userDao.getUserSo(chat.getFuid());
					// A sender missing from the local user table gets no tip.
					if (userSo == null)
						break;

					// initTips also replaces the shared tv, header, layoutParams and frameLayout
					// fields, so text and header must be set from those fields right after the
					// call, before any other tip is built.
					final View tips = initTips();
					if (frameLayout != null) {

						JSONObject content = JsonUtil.json2JsonObject(chat.getContent());
						int type = content == null ? 1 : content.getInteger("chatType");
						String contentStr;
						// Image, voice and heart (type 4) messages get fixed sentences using the
						// sender's nick; any other type shows the raw content, or its content
						// field when it parsed as JSON.
						switch (type) {
						case 2:
							contentStr = userSo.getNick() + "发给你了一张图片，记得查看哦！";
							break;
						case 3:
							contentStr = userSo.getNick() + "发给你了一段语音，记得收听哦！";
							break;
						case 4:
							contentStr = "砰~" + userSo.getNick() + "对你心动了，赶紧回复吧！";
							break;
						default:
							contentStr = content == null ? chat.getContent() : content.getString("content");
							break;
						}
						if (header != null && userSo != null) {
							ImageUtil.setImageFast(userSo.getFace(), header, PhotoType.SMALL);
							tv.setText(contentStr + "");

							// Slides up from bottomMargin plus the tip's height below its place to
							// where it sits; fillAfter keeps it there after the 1.5 s slide ends.
							TranslateAnimation tranAni = new TranslateAnimation(0, 0, layoutParams.bottomMargin
									+ tips.getHeight(), 0);
							tranAni.setDuration(1500);
							tranAni.setFillAfter(true);
							tips.setAnimation(tranAni);
							tips.bringToFront();
							frameLayout.forceLayout();
							frameLayout.invalidate();
							tranAni.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
									// The tip is inflated invisible and only shows once the slide
									// starts.
									tips.setVisibility(View.VISIBLE);
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// The click that opens a chat with the sender is attached only
									// after the tip has finished sliding in.
									tips.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// 点击消息栏进入和人聊天界面
											Intent intent = new Intent(MainActivity.this, ChatActivity.class);
											UserDo user = new UserDo();
											user.setUid(userSo.getUid());
											user.setNick(userSo.getNick());
											user.setFace(userSo.getFace());
											intent.putExtra("kf", user);
											startActivity(intent);
										}
									});
									// 两秒后开始收起动画
									TranslateAnimation goneAni = new TranslateAnimation(0, 0, 0, layoutParams.bottomMargin
											+ tips.getHeight());
									goneAni.setDuration(1500);
									goneAni.setFillAfter(true);
									tips.clearAnimation();
									tips.setAnimation(goneAni);
									goneAni.setStartTime(SystemClock.uptimeMillis() + 2000);
									goneAni.setAnimationListener(new AnimationListener() {

										@Override
										public void onAnimationStart(Animation animation) {
										}

										@Override
										public void onAnimationRepeat(Animation animation) {
										}

										@Override
										public void onAnimationEnd(Animation animation) {
											// Removing the finished tip from its parent stops old
											// tips from piling up in the decor view.
											if (tips.getParent() != null) {
												((FrameLayout) tips.getParent()).removeView(tips);
											}
										}
									});
								}
							});
							tranAni.start();
						}
					}
				}
				break;
			// 显示帖子相关提示
			case SHOW_PRESS_TIPS:
				Integer tipType = (Integer) msg.obj;
				final View pressTips = initTips();
				if (frameLayout != null) {
					// tipType 1 selects the post-approved text, and any other value selects the
					// SVIP promotion; the header image is hidden for these tips.
					String text = tipType == 1 ? "您的帖子已经审核通过，已在相亲树挂起来咯" : "SVIP用户独享，征婚信息全网触达。仅限一次！";
					tv.setText(text + "");
					header.setVisibility(View.GONE);
					TranslateAnimation tranAni = new TranslateAnimation(0, 0, layoutParams.bottomMargin
							+ pressTips.getHeight(), 0);
					tranAni.setDuration(1500);
					tranAni.setFillAfter(true);
					pressTips.setAnimation(tranAni);
					pressTips.bringToFront();
					frameLayout.forceLayout();
					frameLayout.invalidate();
					tranAni.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

							pressTips.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// 两秒后开始收起动画
							TranslateAnimation goneAni = new TranslateAnimation(0, 0, 0, layoutParams.bottomMargin
									+ pressTips.getHeight());
							goneAni.setDuration(1500);
							goneAni.setFillAfter(true);
							pressTips.clearAnimation();
							pressTips.setAnimation(goneAni);
							// Uses the same two-second pause and hide slide as the chat tips, but
							// this tip has no click action.
							goneAni.setStartTime(SystemClock.uptimeMillis() + 2000);
							goneAni.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									if (pressTips.getParent() != null) {
										((FrameLayout) pressTips.getParent()).removeView(pressTips);
									}
								}
							});
						}
					});
					tranAni.start();
				}

				break;

			default:
				break;
			}
		};
	};

	/**
	 * If more than 10 s have passed since lastTime, the tip is shown now; otherwise it is queued
	 * at lastTime + 8 s and lastTime moves forward. With lastTime 100000 and now 105000, it is
	 * scheduled at 108000, and a further call at 106000 lands at 116000.
	 */
	public void pushPressMessage(Integer tipType) {
		android.os.Message msg = new android.os.Message();
		msg.what = SHOW_PRESS_TIPS;
		msg.obj = tipType;
		currentTime = SystemClock.uptimeMillis();
		if ((lastTime + 1000 * 10) < currentTime) {
			myHandler.sendMessage(msg);
			lastTime = currentTime;
		} else {
			myHandler.sendMessageAtTime(msg, lastTime + 1000 * 8);
			// 设置下一条消息发送时间
			lastTime = lastTime + 1000 * 8;
		}
	}

	/**
	 * Uses the same spacing with an 8 s threshold, and shares lastTime with pushPressMessage, so
	 * chat and post tips line up on one timeline spaced 8 s apart.
	 */
	private void pushMessage(ChatDo chat) {
		android.os.Message msg = new android.os.Message();
		msg.what = SHOW_ONE_TIPS;
		msg.obj = chat;
		currentTime = SystemClock.uptimeMillis();
		if ((lastTime + 1000 * 8) < currentTime) {
			myHandler.sendMessage(msg);
			lastTime = currentTime;
		} else {
			myHandler.sendMessageAtTime(msg, lastTime + 1000 * 8);
			// 设置下一条消息发送时间
			lastTime = lastTime + 1000 * 8;
		}
	}

	/**
	 * Fifty seconds later newHandler loads the first page of recommendations; the result comes
	 * back to the same handler as what 2.
	 */
	private void exchangePhone() {
		android.os.Message msg = new android.os.Message();
		msg.what = SHOW_EXCHANGEPHONE;
		currentTime = SystemClock.uptimeMillis();
		newHandler.sendMessageAtTime(msg, currentTime + 1000 * 50);
	}

	private Handler newHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 2:
				// 推荐列表加载结果，随机选一人弹出互换手机号码窗口
				AusResultDo result = (AusResultDo) msg.getData().getSerializable("KR");
				// The result is read from the "KR" bundle entry. A random user is picked:
				// Math.random() times size, truncated, gives 0 to size - 1, so for size 5 and 0.73
				// the index is 3.
				if (!result.isError() && result.getResut() != null) {
					List<UserDo> data = JsonUtil.Json2List(result.getResut().toString(), UserDo.class);
					if (data != null && data.size() > 0) {
						userEx = data.get((int) (Math.random() * data.size()));
						// A user whose sex is 1 sees the female pronoun, and any other value gives
						// the male one.
						String pronoun = F.user.getSex() == 1 ? "她" : "他";
						ExchangePhoneDialog dialog = new ExchangePhoneDialog(MainActivity.this)
								.builder()
								.setUser(userEx)
								.setMsg(userEx.getNick() + "貌似对你很感兴趣哦，是否要和" + pronoun + "互换手机号码以便进一步了解？")
								.setPositiveButton("互换手机号码", new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// Pressing the button has three outcomes: non-SVIP users
										// are offered the SVIP purchase screen, SVIP users with no
										// phone on file get a phone-entry dialog for the chosen
										// user, and the rest send the phone request straight away.
										if (!VipUtil.isSvipUser(F.user.getVip())) {
											new ExchangePhoneDialog(MainActivity.this).builder().setMsg("开通SVIP才能互换手机号码哦~")
													.setNegativeButton("开通SVIP", new View.OnClickListener() {

														@Override
														public void onClick(View arg0) {
															Intent goBuy = new Intent(MainActivity.this,
																	BuySvipActivity.class);
															startActivity(goBuy);
														}
													}).show();
										} else if (StringUtil.isBlank(F.user.getPhone())) {
											new ExchangePhoneDialog(MainActivity.this).builder().setMsg("请输入您的电话号码，该信息不对外公开")
													.setTuid(userEx.getUid()).show();
										} else {
											ThreadUtil.execute(new AskPhoneRunnable(new AskPhoneHandler(MainActivity.this), userEx
													.getUid()));
										}
									}
								});
						dialog.show();

					}
				}
				break;

			case SHOW_EXCHANGEPHONE:
				ThreadUtil.execute(new RecommendLoadRunnable(1, newHandler));

				break;
			default:
				break;
			}
		};
	};
	// 组装弹窗操作
	UserDo userEx;

	// 添加提示信息
	private View initTips() {

		// Each call inflates a fresh tips view and adds it to the window's root decor view, so it
		// draws above everything, tab bar included. Its width is the screen width minus 10 px, and
		// it sits 54 dp above the bottom edge, centered.
		lf = LayoutInflater.from(getBaseContext());
		View tipsNew = lf.inflate(R.layout.tips, null);
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.width = wm.getDefaultDisplay().getWidth() - 10;
		layoutParams.bottomMargin = dip2px(getApplicationContext(), 54);
		tipsNew.setLayoutParams(layoutParams);

		tv = (TextView) tipsNew.findViewById(R.id.text);
		header = (ImageView) tipsNew.findViewById(R.id.header);
		frameLayout = (FrameLayout) getWindow().getDecorView().getRootView();
		frameLayout.addView(tipsNew);
		frameLayout.bringChildToFront(tipsNew);
		frameLayout.invalidate();
		// Stays invisible until the slide-in animation starts.
		tipsNew.setVisibility(View.INVISIBLE);
		tipsNew.requestFocus();
		return tipsNew;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending chat and post tips and a pending exchange prompt are dropped when the activity
		// is destroyed.
		myHandler.removeMessages(SHOW_ONE_TIPS);
		myHandler.removeMessages(SHOW_PRESS_TIPS);
		newHandler.removeMessages(SHOW_EXCHANGEPHONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("MainActivity", "keydown:" + keyCode);
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.d("MainActivity", "按下返回键");
			if (exitList == null || exitList.size() == 0) {

				exit();

			} else {
				List<AdvertsDo> adverts = new ArrayList<AdvertsDo>();
				adverts.add(exitList.get(0));
				AdvertUtil.getInstance().sendAdExport(this, adverts);
				showExitAdDialog(exitList.get(0), 1);
				exitList.remove(0);
				props.setString(SpKey.LOGOUT_AD, JsonUtil.Object2Json(exitList));
				
			}
			flag= true;
		default:
			break;
		}
		return flag;
	}

	public void exit() {
		Log.d("MainActivity", "按下返回键");
		// On confirmation, the AdvertUtil instance is destroyed and the socket stopped before
		// System.exit(0) ends the process.
		showConfirmDialog(null, getString(R.string.exit_app), null, null, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AdvertUtil.dstoryInstance();
				SocketManager.getInstance().stop();
				System.exit(0);
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Logout clears the local user, photo, want, chat and recommendation stores and the saved
		// search option, drops the session user, opens the login screen, then closes activities
		// and stops the socket.
		case R.id.back:
			showConfirmDialog(null, "请确保已记住账号密码\n再继续此操作", "确认注销", null, new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					new UserDao(MainActivity.this).clear();
					new UserPhotoDao(MainActivity.this).clear();
					new UserWantDao(MainActivity.this).clear();
					new ChatDao(MainActivity.this).clear();
					new RecommendDao(MainActivity.this).clearRecommendCache();
					PropertiesUtil.getInstance().remove(PropertiesUtil.SpKey.searchOption);
					F.user = null;
					Intent intent = new Intent(MainActivity.this, TgLoginActivity.class);
					startActivity(intent);
					clearAll();
					SocketManager.getInstance().stop();
				}
			});
			break;
		case R.id.rl_tab1:
			clickTab1Layout();
			break;
		case R.id.rl_tab2:
			clickTab2Layout();
			break;
		case R.id.rl_tab3:
			clickTab3Layout();
			break;
		case R.id.rl_tab4:
			clickTab4Layout();
			break;
		case R.id.rl_tab5:
			clickTab5Layout();
			break;

		default:
			break;
		}

	}

	/**
	 * 设置user的位置信息，并且上传更新，回调到后台更新
	 */
	private void setlocation() {
		UserDo userDo = new UserDo();

		// The list holds longitude at index 0 and latitude at index 1, both read from the
		// application at this moment.
		List<Double> xy = new ArrayList<Double>();
		// 经纬度
		xy.add(0, AusApplication.getInstance().mLongitude);
		xy.add(1, AusApplication.getInstance().mLatitude);
		Log.i("xy经纬度", "mLongitude:" + AusApplication.getInstance().mLongitude + "   "
				+ AusApplication.getInstance().mLatitude);
		userDo.setUid(F.user.getUid());
		userDo.setXy(xy);
		// The separate longitude and latitude fields are set to null so that only the xy list
		// carries the position.
		userDo.setLongitude(null);
		userDo.setLatitude(null);

		// Sends only the uid and the position; UploadLocationHandler gets the result on this
		// thread's looper.
		ThreadUtil.execute(new AmUserInfoRunnable(userDo, null, null, new UploadLocationHandler(Looper.myLooper(),
				MainActivity.this)));
	}

	/**
	 * 自定义通知栏样式
	 */
	private void initCustomPushNotificationBuilder(Context context) {
		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
		// Plays the device's default notification sound, and FLAG_NO_CLEAR keeps these
		// notifications from being cleared along with the others.
		build.setSound(RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(),
				RingtoneManager.TYPE_NOTIFICATION)).setFlags(Notification.FLAG_NO_CLEAR);

		// The custom layout's text, title, icon and time view ids are mapped for the push library
		// to fill.
		build.setLayoutId(R.layout.notification);
		build.setLayoutTextId(R.id.notify_content);
		build.setLayoutTitleId(R.id.title);
		build.setLayoutIconId(R.id.icon);
		build.setLayoutIconDrawableId(R.drawable.icon);
		build.setIcon(R.drawable.icon);
		build.setLayoutTimeId(R.id.time);

		// The builder is registered under id NOTIFY (1001).
		XGPushManager.setPushNotificationBuilder(this, NOTIFY, build);
	}


}
