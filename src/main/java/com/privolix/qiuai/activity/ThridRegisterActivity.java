/*
 * Runs a two-page sign-up form for a user arriving with a QQ or WeChat open id passed in the
 * starting intent. Page one collects nickname, sex, birth date and city into a UserDo, and the
 * next button checks these before sliding to page two, where the agreement toggle gates the
 * register button. Tapping the face runs the camera or the gallery, then a crop step whose output
 * file path is later handed to the registration handler. Registration runs RegisterThirdRunnable
 * on a worker thread with a ThirdRegisterHandler bound to the calling thread's looper. The
 * title-bar back button and the hardware back key both return from page two to page one, and
 * otherwise finish.
 */
package com.privolix.qiuai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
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

import cn.sharesdk.framework.ShareSDK;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.widget.AlertDialog;
import com.privolix.qiuai.activity.widget.CircularImage;
import com.privolix.qiuai.activity.widget.CityDialog;
import com.privolix.qiuai.activity.widget.CityPicker;
import com.privolix.qiuai.dao.UserDao;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.handler.ThirdRegisterHandler;
import com.privolix.qiuai.runnable.RegisterThirdRunnable;
import com.privolix.qiuai.util.NewImageUtil;
import com.privolix.qiuai.util.ScreenUtil;
import com.privolix.qiuai.util.ThreadUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import net.simonvt.datepicker.DatePickDialog;

public class ThridRegisterActivity extends BaseActivity implements
		View.OnClickListener {
	private Animation disappear;
	private Animation appear;
	private Animation disappear_left;
	private Animation appear_right;
	private TextView title;
	private RelativeLayout register_2, agree_btn;
	private LinearLayout register_1;
	private ImageView agree_img;
	private TextView message;
	/**
	 * Which page is visible: 1 for the nickname, sex, birth and city page, 2 for the agreement and
	 * register page; both back handlers read it.
	 */
	private int index = 1;
	/**
	 * Starts true, so registering works unless the user toggles the agreement off; agree_btn flips
	 * it and the agreement dialog's accept button forces it back to true.
	 */
	private boolean IsAgree = true;
	private CircularImage face;
	private Button btn_next, btn_register;
	private TextView login;
	EditText et_name;
	TextView birth, location;
	RelativeLayout layout_birth;
	RelativeLayout layout_location;
	/**
	 * Collects the form's values; sex, birth and province stay null until chosen, which is what
	 * the btn_next checks test for.
	 */
	UserDo register;
	String asex;
	long birth_time;
	UserDao userDao;
	private LinearLayout layout_sex_boy;
	private LinearLayout layout_sex_girl;
	ImageView boy_sex_iv;
	ImageView girl_sex_iv;
	Intent intent;

	/**
	 * Set only when a sex is chosen; doPost copies it into register as the face value.
	 */
	String head;
	private String agreement;
	private InputStream inputStream = null;
	String picturePath = null;
	/**
	 * Static reference set in onCreate; it is also the Context used for loading animations and
	 * showing toasts.
	 */
	public static ThridRegisterActivity instance = null;
	String openId = "";
	String openName = "";

	/**
	 * Open ids from the starting intent; initData picks the title by whether webchat is empty, and
	 * both are passed to RegisterThirdRunnable.
	 */
	String qq = "";
	String webchat = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ShareSDK.initSDK(this); // 分享程序初始化

		// Must be set before initView, which loads its animations through instance.
		instance = this;
		setContentView(R.layout.tg_register);
		initView();
		initData();

	}

	private void initView() {
		disappear = AnimationUtils.loadAnimation(instance,
				R.anim.slide_out_to_right);
		appear = AnimationUtils.loadAnimation(instance,
				R.anim.slide_in_from_right);
		disappear_left = AnimationUtils.loadAnimation(instance,
				R.anim.slide_left_out);
		appear_right = AnimationUtils.loadAnimation(instance,
				R.anim.slide_right_in);
		title = (TextView) findViewById(R.id.title_name);
		register_1 = (LinearLayout) findViewById(R.id.register_1);
		register_2 = (RelativeLayout) findViewById(R.id.register_2);
		face = (CircularImage) findViewById(R.id.face);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_register = (Button) findViewById(R.id.btn_register);
		login = (TextView) findViewById(R.id.login);
		et_name = (EditText) findViewById(R.id.et_name);
		birth = (TextView) findViewById(R.id.birth);
		location = (TextView) findViewById(R.id.location);

		register_tv_title = (TextView) findViewById(R.id.register_tv_title);
		register_tv_title2 = (TextView) findViewById(R.id.register_tv_title2);
		layout_birth = (RelativeLayout) findViewById(R.id.layout_birth);
		layout_location = (RelativeLayout) findViewById(R.id.layout_location);
		agree_btn = (RelativeLayout) findViewById(R.id.agree_btn);
		agree_img = (ImageView) findViewById(R.id.agree_img);
		message = (TextView) findViewById(R.id.message);
		layout_sex_boy = (LinearLayout) findViewById(R.id.layout_sex_boy);
		layout_sex_girl = (LinearLayout) findViewById(R.id.layout_sex_girl);
		boy_sex_iv = (ImageView) findViewById(R.id.boy_sex_iv);
		girl_sex_iv = (ImageView) findViewById(R.id.girl_sex_iv);
	}

	private void initData() {
		// The extras are used as they are; the title check calls equals on webchat, so the
		// starting intent must carry WX_OPEN_ID, empty for a QQ sign-up.
		qq = getIntent().getStringExtra("QQ_OPEN_ID");
		webchat = getIntent().getStringExtra("WX_OPEN_ID");
		openName = getIntent().getStringExtra("OPEN_NAME");
		if(webchat.equals("")){
			title.setText("QQ注册");
		}else{
			title.setText("微信注册");
		}
		
		et_name.setText(openName);
		// Shows the title bar and hides the login link and the third-party sections of the layout,
		// which this screen does not use.
		findViewById(R.id.title).setVisibility(View.VISIBLE);
		login.setVisibility(View.INVISIBLE);
		findViewById(R.id.register_third_content).setVisibility(View.GONE);

		findViewById(R.id.thrid_login).setVisibility(View.GONE);
		// Same page logic as onKeyDown: from page two it animates back to page one, otherwise it
		// closes the screen.
		findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (index == 2) {

							register_2.startAnimation(disappear);
							register_2.setVisibility(View.GONE);// 隐藏第二页布局
							register_1.startAnimation(appear);
							register_1.setVisibility(View.VISIBLE);// 显示第一页布局
							index = 1;
						} else {
							finish();
						}

					}
				});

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
		// The agreement text is read once here so the message dialog can show it without reopening
		// the resource.
		inputStream = this.getResources().openRawResource(R.raw.agreement);
		agreement = getString(inputStream);

		// f is the crop output file: photoUri points each crop intent at it, and request 12 reads
		// the result back from it.
		f = NewImageUtil.getCaptureTempFile();
		photoUri = Uri.fromFile(f);
		register = new UserDo();
		register.setBright(6);
		userDao = new UserDao(this);

	}

	@Override
	public void receiveMessage(Object msg) {
	}

	/**
	 * Reads TgLoginActivity's static instance, so that screen must have been created first.
	 */
	public void closeLogin() {
		TgLoginActivity.instance.finish();
	}

	/**
	 * Looper.myLooper() is the calling thread's looper, the UI thread when reached through
	 * onClick, so the handler delivers results there; picturePath is passed as it is now, null if
	 * no photo was cropped.
	 */
	private void startThread() {
		ThreadUtil.execute(new RegisterThirdRunnable(qq, webchat,
				new ThirdRegisterHandler(Looper.myLooper(), this,
						picturePath), register));
	}

	/**
	 * head is copied into register before the worker starts, since the worker reads register.
	 */
	public void doPost() {
		showClipLoadingDialog("正在注册账号...");
		register.setFace(head);
		startThread();
	}

	private TextView register_tv_title, register_tv_title2;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.face:
			// The dialog's ok button starts the camera and cancle the gallery; their results come
			// back to onActivityResult as request codes 11 and 10.
			showConfirmDialog(null, "上传头像", "拍照", "相册", true,
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							switch (arg0.getId()) {
							case R.id.ok:
								Intent goCam = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes its photo to temp.jpg under F.USER_PIC_LOCAL,
								// which request 11 reads back for cropping.
								goCam.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(
												F.USER_PIC_LOCAL, "temp.jpg")));
								startActivityForResult(goCam, 11);
								dismissDialog();
								break;
							case R.id.cancle:
								Intent goPic = new Intent(Intent.ACTION_PICK,
										null);
								goPic.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(goPic, 10);
								dismissDialog();
								break;
							}
						}
					});
			break;
		case R.id.agree_btn:
			if (IsAgree) {
				agree_img.setImageDrawable(getResources().getDrawable(
						R.drawable.agree_n));
				IsAgree = false;
			} else {
				agree_img.setImageDrawable(getResources().getDrawable(
						R.drawable.agree_p));
				IsAgree = true;
			}
			break;

		case R.id.message:
			new AlertDialog(ThridRegisterActivity.this)
					.builder()
					.setTitle("用户使用协议")
					.setMsg(agreement)
					.setPositiveButton("同意", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							agree_img.setImageDrawable(getResources()
									.getDrawable(R.drawable.agree_p));
							IsAgree = true;
						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
			break;

		case R.id.btn_register:
			if (!IsAgree) {
				Toast.makeText(ThridRegisterActivity.this, "请先同意用户协议！",
						Toast.LENGTH_SHORT).show();
			} else {
				doPost();
			}
			break;

		case R.id.layout_sex_boy:
			boy_sex_iv.setImageResource(R.drawable.register_sex_p);
			girl_sex_iv.setImageResource(R.drawable.register_sex_n);
			// Sex code 1 with its default head image; the other branch uses 2. Each tap overwrites
			// sex and head, so the last choice wins.
			register.setSex(1);
			asex = "男";

			head = "http://img0.cdn.example/res/img/picture/ap/small/png/68/141016/1413456120952.png";
			break;

		case R.id.layout_sex_girl:
			girl_sex_iv.setImageResource(R.drawable.register_sex_p);
			boy_sex_iv.setImageResource(R.drawable.register_sex_n);
			register.setSex(2);
			asex = "女";
			head = "http://img0.cdn.example/res/img/picture/ap/small/png/11/141016/1413456121510.png";
			break;

		case R.id.layout_birth:
			final DatePickDialog datepickDialog = new DatePickDialog(
					ThridRegisterActivity.this, new DatePickDialog.IgetDate() {
						@Override
						public void getDate(int year, int month, int day,
								long birth_day) {
							birth_time = birth_day;
							register.setBirth(birth_time);
							// The picker's month is zero-based, so month 0 is shown as 1.
							int show_month = month + 1;
							birth.setText(year + "年" + show_month + "月" + day + "日");
						}

					}, "日期选择", "确定", null);
			datepickDialog.show();
			break;
		case R.id.layout_location:
			new CityDialog(ThridRegisterActivity.this).builder()
					.setTitle("选择城市")
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The city dialog hands its CityPicker over as the clicked view's tag;
							// the province, city and district codes are unboxed with intValue.
							CityPicker cityPicker = (CityPicker) v.getTag();
							location.setText(cityPicker.getCity_string());
							register.setProvince(cityPicker.getProvince_code().intValue());
							register.setCity(cityPicker.getCity_code().intValue());
							register.setDistrict(cityPicker.getCouny_code().intValue());
						}
					}).show();
			break;
		case R.id.btn_next:
			// Checks run in order nickname, sex, birth, province, and only the first missing one
			// is reported; the nickname is stored even when a later check fails.
			String nick = et_name.getText().toString().trim();
			if (nick.equals("")) {
				Toast.makeText(ThridRegisterActivity.this, "昵称不能为空哦",
						Toast.LENGTH_SHORT).show();
			} else {
				register.setNick(nick);
				if (register.getSex() == null) {
					Toast.makeText(ThridRegisterActivity.this, "请选择您的性别",
							Toast.LENGTH_SHORT).show();
				} else if (register.getBirth() == null) {
					Toast.makeText(ThridRegisterActivity.this, "请选择您的出生年月",
							Toast.LENGTH_SHORT).show();
				} else if (register.getProvince() == null) {
					Toast.makeText(ThridRegisterActivity.this, "请选择您的城市",
							Toast.LENGTH_SHORT).show();
				} else {
					index = 2;
					register_1.startAnimation(disappear_left);
					register_1.setVisibility(View.GONE);// 把第一页布局消失
					register_2.startAnimation(appear_right);
					register_2.setVisibility(View.VISIBLE);// 显示第二页布局
				}
			}
			break;
		}
	}

	private File f;
	private Uri photoUri, cameraUri;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Intent intent = null;
		Bitmap bitmap = null;
		switch (requestCode) {
		case 10:
			// Gallery result: the picked image is sent to a 1:1 crop of 250 by 250 that writes to
			// photoUri and comes back as request 12.
			if (data != null) {
				intent = NewImageUtil.getCropIntent(data.getData(), photoUri,
						true, 1, 1, 250, 250);
				startActivityForResult(intent, 12);
			} else {
				Toast.makeText(instance, "找不到图片，请重试", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// 拍照完成
		case 11:
			// A cancelled camera wrote no photo, so nothing is cropped.
			if (resultCode != RESULT_OK)
				break;
			// Same path the camera intent was told to write to.
			File temp = new File(F.USER_PIC_LOCAL + "/temp.jpg");
			Intent takepic = NewImageUtil.getCropIntent(Uri.fromFile(temp),
					photoUri, true, 1, 1, 250, 250);
			startActivityForResult(takepic, 12);
			break;
		// 裁剪完成
		case 12:
			// The crop result is read from f rather than from data. It is scaled to fit 130
			// density-scaled pixels per side, for example 390 at density 3.0, saved back over the
			// same file as JPEG, then shown in the face view.
			if (f != null && f.exists()) {
				picturePath = f.getAbsolutePath();
				bitmap = NewImageUtil.zipImage(
						picturePath,
						ScreenUtil.getScreenDensity(instance)
								* 130.0F,
						ScreenUtil.getScreenDensity(instance)
								* 130.0F, 20);
				if (bitmap != null) {
					NewImageUtil.saveJPEG(bitmap, picturePath);
					face.setImageBitmap(bitmap);// 裁剪完成后的显示区域
				}
			}
			break;
		}
	}

	/**
	 * Decodes the stream as UTF-8 line by line and adds a newline after every line, so the text
	 * always ends with one; on IOException the text read so far is returned.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes only the back key; every other key returns false without calling super.
		boolean out = true;
		Log.d("MainActivity", "keydown:" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (index == 2) {

				register_2.startAnimation(disappear);
				register_2.setVisibility(View.GONE);// 隐藏第二页布局
				register_1.startAnimation(appear);
				register_1.setVisibility(View.VISIBLE);// 显示第一页布局
				index = 1;
			} else {
				ThridRegisterActivity.this.finish();
			}

			break;
		default:
			out = false;
			break;
		}
		return out;
	}

}
