/*
 * Drives a two-step sign-up screen and QQ/WeChat third-party login. Step one collects nickname,
 * sex, birth date and city into the shared UserDo `register`. btn_next checks those fields and
 * slides to step two. There, the agreement toggle gates btn_register, which sends `register` to a
 * RegisterRunnable on a worker thread; the reply comes back through JFLoginHandler. Third-party
 * login goes through ShareSDK: authorize either reuses a stored account or asks the platform for
 * user info, and both routes end in goin. The avatar goes from camera or gallery, through a crop,
 * into the temp file f.
 */
package com.privolix.qiuai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.widget.AlertDialog;
import com.privolix.qiuai.activity.widget.CircularImage;
import com.privolix.qiuai.activity.widget.CityDialog;
import com.privolix.qiuai.activity.widget.CityPicker;
import com.privolix.qiuai.activity.widget.dialog.UpdateDialog;
import com.privolix.qiuai.advert.DownloadService;
import com.privolix.qiuai.advert.dao.AdvertsDo;
import com.privolix.qiuai.advert.util.AdvertUtil;
import com.privolix.qiuai.dao.UserDao;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.handler.JFLoginHandler;
import com.privolix.qiuai.runnable.RegisterRunnable;
import com.privolix.qiuai.handler.LoginThirdHandler;
import com.privolix.qiuai.runnable.LoginThirdRunnable;
import com.privolix.qiuai.runnable.UpdateRunnable;
import com.privolix.qiuai.util.NewImageUtil;
import com.privolix.qiuai.util.ScreenUtil;
import com.privolix.qiuai.util.SystemUtil;
import com.privolix.qiuai.util.ThreadUtil;
import com.mob.tools.utils.UIHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.simonvt.datepicker.DatePickDialog;

/**
 * 登录
 */
public class TgLoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener,
		Handler.Callback {

	/**
	 * Holds the most recently created screen; it is assigned in onCreate and never reset in this
	 * class.
	 */
	public static TgLoginActivity instance = null;

	// 当前页面（1 或 2）
	private int index = 1;

	// 两步注册页面
	private LinearLayout register_1;
	/**
	 * Only one of register_1 and register_2 is visible at a time, and index records which one is
	 * showing.
	 */
	private RelativeLayout register_2;

	// 头像
	private CircularImage face;
	// 选择框
	private ImageView checkBox;
	// 下一步
	private Button btn_next;
	// 注册
	private Button btn_register;
	// 登录
	private TextView login;
	// 控件
	EditText et_name;
	TextView birth;
	TextView location;
	RelativeLayout layout_birth, layout_location;

	// 是否同意用户协议
	private boolean IsAgree = true;
	// QQ微信登录
	private LinearLayout QQ_login, WX_login;
	// 是否同意用户协议和同意按钮
	private RelativeLayout agree_btn;
	private ImageView agree_img;
	private TextView message;
	/**
	 * Full text of the user agreement, read once in initData and shown by the message dialog.
	 */
	private String agreement;
	// 选择男女
	private LinearLayout layout_sex_boy, layout_sex_girl;
	private ImageView boy_sex_iv, girl_sex_iv;

	// 动画
	private Animation disappear, disappear_left;
	/**
	 * disappear_left/appear_right animate the forward move to page two; disappear/appear animate
	 * the back-key return to page one.
	 */
	private Animation appear, appear_right;

	// 第三方再次登录
	LoginThirdHandler loginThirdHandler;

	// 获取文件和uri
	private File f;
	/**
	 * Crop output target built from f, so the cropped image is read back from f when request 12
	 * returns.
	 */
	private Uri photoUri;
	private Uri cameraUri;

	// 网络请求
	Handler loginHandler;
	// 注册对象
	UserDo register;
	// 数据库
	UserDao userDao;

	Intent intent;
	// 出生日期时间戳
	long birth_time;

	/**
	 * What codes are posted through UIHandler.sendEmptyMessage with this activity as callback and
	 * dispatched in handleMessage.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	// 读取协议
	private InputStream inputStream = null;

	// 图片字段
	String picturePath = null;
	// 同时体验的广告
	private TextView ad_message;
	private RelativeLayout check_tiyan;
	private AdvertsDo advert;
	/**
	 * Mirrors the state of the check_tiyan checkbox. showAD sets it true and hideAD sets it false,
	 * so it starts false when there is no ad to offer.
	 */
	private boolean IsCheck = true;
	//微信 或qq
	String qq = "";
	/**
	 * Platform user id of the account being logged in; authorize or onComplete fill the field
	 * matching the platform name and leave the other as it was.
	 */
	String webchat = "";
	//性别  昵称
	String sname;
	/**
	 * Set to 男 or 女 together with the sex code when a sex row is tapped.
	 */
	String asex;
	// 第三方用户名
	String name;
	//头像
	String head;
	/**
	 * ShareSDK is initialised before any platform object is built. setContentView must come before
	 * initView because findViewById needs the inflated layout. initView must come before initData
	 * because initData attaches listeners to the fields it filled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ShareSDK.initSDK(TgLoginActivity.this);
		instance = TgLoginActivity.this;
		this.setContentView(R.layout.tg_register);
		initView();
		initData();

	}



	/**
	 * Only looks up views and loads the four slide animations. Apart from check_tiyan, click
	 * listeners are attached later in initData.
	 */
	private void initView() {
		// 动画
		disappear = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_right);
		appear = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
		disappear_left = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		appear_right = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		// 两步注册页面
		register_1 = (LinearLayout) findViewById(R.id.register_1);
		register_2 = (RelativeLayout) findViewById(R.id.register_2);
		// 头像
		face = (CircularImage) findViewById(R.id.face);
		ad_message = (TextView) findViewById(R.id.ad_message);
		check_tiyan = (RelativeLayout) findViewById(R.id.check_tiyan);
		check_tiyan.setOnClickListener(this);
		checkBox = (ImageView) findViewById(R.id.checkBox);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_register = (Button) findViewById(R.id.btn_register);
		login = (TextView) findViewById(R.id.login);
		// 控件
		et_name = (EditText) findViewById(R.id.et_name);
		birth = (TextView) findViewById(R.id.birth);
		location = (TextView) findViewById(R.id.location);
		layout_birth = (RelativeLayout) findViewById(R.id.layout_birth);
		layout_location = (RelativeLayout) findViewById(R.id.layout_location);
		// QQ微信
		QQ_login = (LinearLayout) findViewById(R.id.QQ_login);
		WX_login = (LinearLayout) findViewById(R.id.WX_login);
		// 选择是否同意按钮
		agree_btn = (RelativeLayout) findViewById(R.id.agree_btn);
		agree_img = (ImageView) findViewById(R.id.agree_img);
		message = (TextView) findViewById(R.id.message);
		// 性别
		layout_sex_boy = (LinearLayout) findViewById(R.id.layout_sex_boy);
		layout_sex_girl = (LinearLayout) findViewById(R.id.layout_sex_girl);
		boy_sex_iv = (ImageView) findViewById(R.id.boy_sex_iv);
		girl_sex_iv = (ImageView) findViewById(R.id.girl_sex_iv);
	}

	private void initData() {
		face.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		login.setOnClickListener(this);
		layout_birth.setOnClickListener(this);
		layout_location.setOnClickListener(this);
		agree_btn.setOnClickListener(this);
		message.setOnClickListener(this);
		layout_sex_boy.setOnClickListener(this);
		layout_sex_girl.setOnClickListener(this);
		QQ_login.setOnClickListener(this);
		WX_login.setOnClickListener(this);
		// 从广告启动时下载广告应用
		if (getIntent().getBooleanExtra("isDownStartAD", false)) {
			AdvertsDo advert = (AdvertsDo) getIntent().getSerializableExtra("adver");
			DownloadService.downNewFile(advert, this);
		}
		List<AdvertsDo> list = AdvertUtil.getInstance().getInstallAD();
		// With no installable ad the row is hidden. Otherwise only the first ad is kept, reported
		// through sendAdExport and offered as "同时体验" plus its app name.
		if (list == null || list.size() == 0) {// 无
			this.hideAD();
		} else {
			List<AdvertsDo> showList = new ArrayList<AdvertsDo>();
			this.advert = list.get(0);
			showList.add(advert);
			AdvertUtil.getInstance().sendAdExport(this, showList);
			this.setAdMessage("同时体验" + advert.getAppName());
			this.showAD();
		}

		// 创建读取协议
		inputStream = getResources().openRawResource(R.raw.agreement);
		agreement = getString(inputStream);
		// 裁剪后图片的临时文件
		f = NewImageUtil.getCaptureTempFile();
		photoUri = Uri.fromFile(f);

		// 注册
		register = new UserDo();
		register.setBright(6);

		// Bound to the looper of the thread running onCreate, the main thread, so
		// RegisterRunnable's results are handled on the UI thread.
		loginHandler = new JFLoginHandler(Looper.myLooper(), this);
		//启动数据库
		userDao= new UserDao(this);
	}

	private void startThread() {
		ThreadUtil.execute(new RegisterRunnable(register, loginHandler));
	}

	public void hideAD() {
		check_tiyan.setVisibility(View.GONE);
		IsCheck = false;
	}


	public void setAdMessage(String message) {
		ad_message.setText(message);
	}


	public void showAD() {
		check_tiyan.setVisibility(View.VISIBLE);
		IsCheck = true;
	}

	public void setAdvert(AdvertsDo advert) {
		this.advert = advert;
	}


	/**
	 * head is the default avatar address picked by the sex rows. Page two can only be reached
	 * after btn_next has confirmed a sex, so head is set by then. Tapping the girl row, for
	 * example, gives sex 2 and the second address.
	 */
	public void doPost() {
		showClipLoadingDialog("正在注册账号...");
		register.setFace(head);
		startThread();
	}

	@Override
	public void onClick(View v) {
		// 判断点击
		switch (v.getId()) {
			case R.id.face:
				// The dialog's ok button opens the camera with request 11 and writes to temp.jpg
				// under F.USER_PIC_LOCAL, which request 11 later reads. The cancle button opens
				// the gallery with request 10.
				showConfirmDialog(null, "上传头像", "拍照", "相册", true, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.ok:
								Intent goCam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								goCam.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(F.USER_PIC_LOCAL, "temp.jpg")));
								startActivityForResult(goCam, 11);
								dismissDialog();
								break;
							case R.id.cancle:
								Intent goPic = new Intent(Intent.ACTION_PICK, null);
								goPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
								startActivityForResult(goPic, 10);
								dismissDialog();
								break;
						}
					}
				});
				break;

			// Flips IsAgree and swaps the icon between agree_p (agreed) and agree_n (not agreed);
			// btn_register checks the same flag.
			case R.id.agree_btn:
				if (IsAgree) {
					agree_img.setImageDrawable(getResources().getDrawable(R.drawable.agree_n));
					IsAgree = false;
				} else {
					agree_img.setImageDrawable(getResources().getDrawable(R.drawable.agree_p));
					IsAgree = true;
				}
				break;
			case R.id.message:
				// Only the positive button sets IsAgree to true; the negative button leaves the
				// current choice unchanged.
				new AlertDialog(TgLoginActivity.this).builder().setTitle("用户使用协议").setMsg(agreement)
						.setPositiveButton("同意", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								agree_img.setImageDrawable(getResources().getDrawable(R.drawable.agree_p));
								IsAgree = true;
							}
						}).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}).show();
				break;


			case R.id.QQ_login:
				showClipLoadingDialog("正在登录...");
				// The stored QQ account is removed just before authorize, so authorize takes its
				// reuse branch only if the platform still reports a valid account after that.
				cleancookie(1);
				authorize(new QQ(this));
				break;


			case R.id.WX_login:
				// If WeChat is missing, only a toast is shown and no loading dialog is opened, so
				// there is nothing to dismiss later.
				if (SystemUtil.hasInstallWechat(mBaseContext)) {
					showClipLoadingDialog("正在登录...");
					cleancookie(2);
					authorize(new Wechat(this));
				} else {
					Toast.makeText(mBaseContext, "您的手机没有安装微信！", Toast.LENGTH_SHORT).show();
				}
				break;


			case R.id.login:
				intent = new Intent(mBaseContext, LoginActivity.class);
				startActivity(intent);
				break;


			case R.id.btn_register:
				//先勾选协议
				if (!IsAgree) {
					Toast.makeText(TgLoginActivity.this, "请先同意用户协议！", Toast.LENGTH_SHORT).show();
					return;
				}
				doPost();
				break;

			// Sex codes are 1 for the boy row and 2 for the girl row. Each tap also resets the
			// other row's icon, so exactly one row looks selected.
			case R.id.layout_sex_boy:
				boy_sex_iv.setImageResource(R.drawable.register_sex_p);
				girl_sex_iv.setImageResource(R.drawable.register_sex_n);
				register.setSex(1);
				asex="男";
				head="http://img0.avatars.example/res/img/picture/ap/small/png/68/141016/1413456120952.png";
				break;

			case R.id.layout_sex_girl:
				girl_sex_iv.setImageResource(R.drawable.register_sex_p);
				boy_sex_iv.setImageResource(R.drawable.register_sex_n);
				register.setSex(2);
				asex="女";
				head="http://img0.avatars.example/res/img/picture/ap/small/png/11/141016/1413456121510.png";

				break;

			case R.id.layout_birth:
				new DatePickDialog(TgLoginActivity.this, new DatePickDialog.IgetDate() {
					@Override
					public void getDate(int year, int month, int day, long time) {
						// 返回的时间戳
						birth_time = time;
						register.setBirth(birth_time);
						// The picker's month starts at zero and is shifted for display; for
						// example, year 1990, month 0, day 5 shows 1990年1月5日. The stored birth
						// value is the timestamp, not this text.
						int show_month = month + 1;
						birth.setText(year + "年" + show_month + "月" + day + "日");
					}
				}, "日期选择", "确定", null).show();
				break;


			case R.id.layout_location:
				new CityDialog(TgLoginActivity.this).builder().setTitle("选择城市")
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The confirm button carries the CityPicker as its tag. Its
								// display string goes to the label, and its province, city and
								// district codes go to register.
								CityPicker cityPicker = (CityPicker) v.getTag();
								location.setText(cityPicker.getCity_string());
								register.setProvince(cityPicker.getProvince_code());
								register.setCity(cityPicker.getCity_code());
								register.setDistrict(cityPicker.getCouny_code());
							}
						}).show();
				break;


			case R.id.btn_next:
				// The nickname is trimmed, so "  Tom " becomes "Tom" and all-space input counts as
				// empty. Checks run in order (nickname, sex, birth date, province), and the first
				// missing field stops with a toast. A nickname set here stays in register even
				// when a later check fails.
				String nick = et_name.getText().toString().trim();
				if (nick.equals("")) {
					Toast.makeText(TgLoginActivity.this, "昵称不能为空哦", Toast.LENGTH_SHORT).show();
					return;
				}
				register.setNick(nick);
				if (register.getSex() == null) {
					Toast.makeText(TgLoginActivity.this, "请选择您的性别", Toast.LENGTH_SHORT).show();
					return;
				}
				if (register.getBirth() == null) {
					Toast.makeText(TgLoginActivity.this, "请选择您的出生年月", Toast.LENGTH_SHORT).show();
					return;
				}
				if (register.getProvince() == null) {
					Toast.makeText(TgLoginActivity.this, "请选择您的城市", Toast.LENGTH_SHORT).show();
					return;
				}

				// Setting index to 2 is what lets onKeyDown bring the user back to page one
				// instead of finishing.
				index = 2;
				register_1.startAnimation(disappear_left);
				register_1.setVisibility(View.GONE);
				register_2.startAnimation(appear_right);
				register_2.setVisibility(View.VISIBLE);
				break;
			//同时体验
			case R.id.check_tiyan:
				Log.d("NEW", "点击体验");
				// Toggles IsCheck and the checkBox icon: down_agree_p when checked, down_agree_n
				// when unchecked.
				if (IsCheck) {
					checkBox.setImageDrawable(getResources().getDrawable(R.drawable.down_agree_n));
					IsCheck = false;
				} else {
					checkBox.setImageDrawable(getResources().getDrawable(R.drawable.down_agree_p));
					IsCheck = true;
				}
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Two paths end in request 12. Gallery (10) crops the picked Uri and camera (11) crops
		// temp.jpg, both into photoUri. Case 10 detects a cancel only by null data; case 12 relies
		// on the crop file existing.
		switch (requestCode) {
			case 10://从本地挑选图片的回调
				if (data != null) {
					Intent intent = NewImageUtil.getCropIntent(data.getData(), photoUri, true, 1, 1, 250, 250);
					startActivityForResult(intent, 12);
				} else {
					Toast.makeText(TgLoginActivity.this, "找不到图片，请重试", Toast.LENGTH_SHORT).show();
				}
				break;

			case 11://调用照相机的回调
				// A cancelled camera wrote no photo, so nothing is cropped.
				if (resultCode != RESULT_OK)
					break;
				// 拍摄图片的临时文件
				File temp = new File(F.USER_PIC_LOCAL + "/temp.jpg");
				Intent takepic = NewImageUtil.getCropIntent(Uri.fromFile(temp), photoUri, true, 1, 1, 250, 250);
				startActivityForResult(takepic, 12);
				break;


			case 12://回调裁切的方法
				if (f != null && f.exists()) {
					picturePath = f.getAbsolutePath();
					//压缩图片
					Bitmap bitmap = NewImageUtil.zipImage(picturePath, ScreenUtil.getScreenDensity(this) * 130, ScreenUtil.getScreenDensity(this) * 130, 20);
					if (bitmap != null) {
						//保存图片
						NewImageUtil.saveJPEG(bitmap, picturePath);
						//最后刷界面
						face.setImageBitmap(bitmap);
					}
				}
				break;
		}
	}

	/**
	 * If the platform is already valid and holds a non-empty user id, that id and user name are
	 * used directly. The method then returns before the listener path, so no platform callback
	 * follows.
	 */
	private void authorize(Platform plat) {
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				String platformName = plat.getName();

				// Only the names "QQ" and "Wechat" are matched; any other platform name fills
				// neither id field.
				if (platformName.equals("QQ")) {
					qq = userId;
				} else if (platformName.equals("Wechat")) {
					webchat = userId;
				}

				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				name = plat.getDb().getUserName();
				goin();
				return;
			}
		}

		// Otherwise the request goes through this class's listener with single sign-on turned off.
		// showUser(null) asks for the signed-in user's own info, which arrives in onComplete,
		// onError or onCancel.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	/**
	 * Type 1 clears the QQ account and type 2 the WeChat account; any other value does nothing.
	 */
	private void cleancookie(int type) {
		switch (type) {
			case 1:
				Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
				qqPlatform.removeAccount();
				ShareSDK.removeCookieOnAuthorize(true);
				break;
			case 2:
				Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
				wechatPlatform.removeAccount();
				ShareSDK.removeCookieOnAuthorize(true);
				break;
		}
	}

	// 去登录
	private void goin() {
		// 启动线程
		ThreadUtil.execute(new LoginThirdRunnable(qq, webchat,name, new LoginThirdHandler(Looper.getMainLooper(),
				this)));
	}

	/**
	 * Only user-info results start a login. goin just queues a runnable whose handler is bound to
	 * the main looper, so it can be called from whichever thread delivers this callback.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {

			PlatformDb platDb = platform.getDb(); //获取平台数据DB
			String openId = platDb.getUserId();
			String platformName = platform.getName();
			if (platformName.equals("QQ")) {
				qq = openId;
			} else if (platformName.equals("Wechat")) {
				webchat = openId;
			}
			name = platDb.getUserName();

			platDb.getUserGender();
			goin();

		}
		System.out.println(res);
		System.out.println("------User Name ---------" + platform.getDb().getUserName());
		System.out.println("------User ID ---------" + platform.getDb().getUserId());
	}

	/**
	 * Errors on user-info requests are sent to the UI thread, where MSG_AUTH_ERROR shows a toast
	 * and closes the loading dialog.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	/**
	 * Cancel and error both close the loading dialog that QQ_login or WX_login opened. Returning
	 * false leaves the message available to the Handler's own handling.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_USERID_FOUND: {
				Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_LOGIN: {
				String text = getString(R.string.logining, msg.obj);
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
				System.out.println("---------------");

			}
			break;
			case MSG_AUTH_CANCEL: {
				Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
				System.out.println("-------MSG_AUTH_CANCEL--------");
				dismissLoadingDialog();
			}
			break;
			case MSG_AUTH_ERROR: {
				Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
				System.out.println("-------MSG_AUTH_ERROR--------");
				dismissLoadingDialog();
			}
			break;
			case MSG_AUTH_COMPLETE: {
				Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
				System.out.println("--------MSG_AUTH_COMPLETE-------");

			}
			break;

		}
		return false;
	}

	/**
	 * Decodes the stream as UTF-8 line by line and puts a newline after every line, so "a\r\nb"
	 * becomes "a\nb\n". If an IOException occurs partway, the text read so far is returned.
	 */
	public static String getString(InputStream inputStream) {
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Back on page two slides back to page one and resets index to 1; back on page one finishes
	 * the activity. The back key is always consumed, and every other key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("MainActivity", "keydown:" + keyCode);
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK://点击手机上的返回键
				if (index == 2) {//第二个页面返回第一个页面
					register_2.startAnimation(disappear);
					register_2.setVisibility(View.GONE);
					register_1.startAnimation(appear);
					register_1.setVisibility(View.VISIBLE);
					index = 1;
				} else {
					finish();
				}
				return true;
		}
		return false;
	}

	@Override
	public void receiveMessage(Object action) {

	}

	/**
	 * Nothing happens unless isLoad is true. The download directory is created if needed, and the
	 * apk name is cut to 20 characters, so a 25-character name keeps only its first 20. Any
	 * earlier file with that name is deleted before UpdateRunnable starts.
	 */
	public void initLoading(boolean isLoad, String url) {
		if (isLoad) {
			File dirFile = new File(F.USER_APK_LOCAL);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			String fileName = UpdateDialog.getApkName(url);
			if (fileName.length() >= 20) {
				fileName = fileName.substring(0, 20);
			}
			File downLoadApk = new File(F.USER_APK_LOCAL, fileName);
			if (downLoadApk.exists()) {
				downLoadApk.delete();
			}

			ThreadUtil.execute(new UpdateRunnable(url, fileName, this));
		}

	}

}
