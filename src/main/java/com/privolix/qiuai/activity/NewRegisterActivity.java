/*
 * Runs a four-step sign-up screen. The steps are sex, city, the bright_layout step that holds the
 * date picker, and then nickname plus an optional avatar. The int page holds the current step: the
 * submit button moves forward through JumpBefore, while the back button, the back key or a
 * rightward swipe move back through JumpBack. Each forward step copies that step's choice into the
 * shared UserDo register. On the last step doPost hands register, the cropped avatar path, the ad
 * checkbox state and the advert to a runnable on a worker thread, with a handler bound to the
 * calling thread's looper.
 */
package com.privolix.qiuai.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.widget.AlertDialog;
import com.privolix.qiuai.activity.widget.CircularImage;
import com.privolix.qiuai.activity.widget.CityPicker;
import com.privolix.qiuai.advert.DownloadService;
import com.privolix.qiuai.advert.dao.AdvertsDo;
import com.privolix.qiuai.advert.util.AdvertUtil;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.handler.NewFastRegisterHandler;
import com.privolix.qiuai.runnable.FastRegisterRunnable;
import com.privolix.qiuai.util.DialogUtil;
import com.privolix.qiuai.util.NetworkUtil;
import com.privolix.qiuai.util.NewImageUtil;
import com.privolix.qiuai.util.ScreenUtil;
import com.privolix.qiuai.util.ThreadUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.simonvt.datepicker.DatePickDialog;
import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePicker.OnDateChangedListener;

/**
 * The activity is its own click, touch and date-change listener, so every view wired in initView
 * and the date picker route back into onClick, onTouch and onDateChanged here.
 */
@SuppressLint("ClickableViewAccessibility")
public class NewRegisterActivity extends BaseActivity implements OnClickListener,
        OnTouchListener, OnDateChangedListener {
    /**
     * Index of the visible step, from 0 to 3. JumpBefore and JumpBack are the only places that
     * change it, and it picks which of sex_layout, location_layout, bright_layout and nick_layout
     * is shown.
     */
    int page = 0;
    /**
     * Accumulates the user's choices step by step and is sent as the registration payload in
     * startThread.
     */
    UserDo register = new UserDo();
    Animation disappear;
    Animation appear;
    Animation btn_appear;
    Animation btn_disappear_left;
    Animation appear_right;
    Animation disappear_left;
    EditText name;
    TextView title;
    TextView toast;
    LinearLayout sex_layout;
    LinearLayout location_layout;
    private RelativeLayout agree_btn;
    RelativeLayout bright_layout;
    LinearLayout nick_layout;
    RelativeLayout confirm;
    ImageView page1;
    ImageView page2;
    ImageView page3;
    ImageView page4;
    TextView boyf;
    TextView girlf;
    ImageView back;
    private CityPicker cityPicker;
    private ImageView agree_img;
    private TextView message;
    boolean showdia = false;
    private Uri photoUri;
    /**
     * Starts true, so the agreement counts as accepted until the user toggles agree_btn off.
     */
    private boolean IsAgree = true;
    private String agreement;
    private InputStream inputStream = null;
    /**
     * Initial selection handed to the date picker in initDatePicker, together with dateBirth as
     * its timestamp.
     */
    private int year = 1988, monthOfYear = 0, dayOfMonth = 1;
    /**
     * Birth timestamp in milliseconds that doPost writes into register. onDateChanged replaces it
     * with each new picker value.
     */
    private long dateBirth = 567964800000l;
    DatePicker mDatePicker;
    public DatePickDialog.IgetDate getdate;
    Drawable boy_n_logo;
    Drawable boy_p_logo;
    Drawable girl_n_logo;
    Drawable girl_p_logo;
    /**
     * Horizontal touch positions recorded on finger down (x) and up (upx), used by onTouch to
     * detect a swipe.
     */
    private float x;
    private float upx;
    CircularImage face;
    /**
     * Default avatar URL picked in refreshSexType from the chosen sex. doPost stores it as the
     * face even when a photo was cropped, because the photo path travels separately as
     * picturePath.
     */
    String head;
    String picturePath;
    /**
     * Temp file that the crop step writes into through photoUri. Request 12 reads it back from
     * here.
     */
    private File f;
    Toast mtoast;
    RelativeLayout faceItemLayout;
    private Button btn;
    private Dialog dialog;

    /**
     * Must run after setContentView, since it looks up the picker view. It seeds the picker from
     * the year, month, day and dateBirth fields and registers this activity for changes.
     */
    private void initDatePicker() {
        mDatePicker = (DatePicker) findViewById(R.id.datePicker);
        mDatePicker.init(year, monthOfYear, dayOfMonth, dateBirth, this);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth, long timestamp) {
        // Re-initialises the picker with the new values and keeps this activity as listener, then
        // records the timestamp that doPost later sends.
        mDatePicker.init(year, monthOfYear, dayOfMonth, timestamp, this);
        dateBirth = timestamp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Order matters: init loads the sex drawables that refreshSexType needs, and submit is
        // wired before initView. initView also binds the ad views that the branch below uses.
        setContentView(R.layout.aus_gift_package);
        init();
        initDatePicker();
        btn = (Button) findViewById(R.id.submit);
        btn.setOnClickListener(this);
        initView();

        // The caller can ask for an advert download at startup by setting this extra and passing
        // the AdvertsDo under "adver".
        boolean downStartAD = getIntent().getBooleanExtra("isDownStartAD", false);
        if (downStartAD) {
            AdvertsDo ad = (AdvertsDo) getIntent().getSerializableExtra("adver");
            DownloadService.downNewFile(ad, this);
        }

        List<AdvertsDo> InsAds = AdvertUtil.getInstance().getInstallAD();
        // With no install advert available, the ad row is hidden, which also clears IsCheck, so
        // the registration handler receives false.
        if (InsAds == null || InsAds.size() == 0) {
            hideAD();
            return;
        } else {
            List<AdvertsDo> showADList = new ArrayList<AdvertsDo>();
            // Only the first install advert is offered. It is reported through sendAdExport as
            // shown, and its app name fills the ad_message text.
            advert = InsAds.get(0);
            showADList.add(advert);
            AdvertUtil.getInstance().sendAdExport(this, showADList);
            ad_message.setText("同时体验" + advert.getAppName());
            showAD();
        }
    }

    /**
     * Shows a notice that the chosen sex cannot be changed after registration. Dismissing it sets
     * showdia.
     */
    @SuppressWarnings("unused")
    private void lovetree(int sex) {
        String sexStr = "男";
        if (sex == 2)
            sexStr = "女";
        showLoveTreeDialog("温馨提示", "当前性别是" + sexStr + ",性别一经确认无法修改，请谨慎选择！",
                "我知道了", new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dismissLoveTreeDialog();
                        showdia = true;
                    }
                });
    }

    /**
     * Finishes the static LoginActivity.instance, so that activity must already exist when this is
     * called.
     */
    public void closeLogin() {
        LoginActivity.instance.finish();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setImageResource(R.drawable.rgs_back);

        title = (TextView) findViewById(R.id.title_name);
        title.setTextColor(Color.parseColor("#484848"));
        title.setText("注册 1/4");
        // Touches on the parent layout go to onTouch, where a rightward swipe steps back.
        findViewById(R.id.parent_layout).setOnTouchListener(this);
        disappear = AnimationUtils.loadAnimation(this,
                R.anim.slide_out_to_right);
        appear = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
        btn_appear = AnimationUtils.loadAnimation(this,
                R.anim.btn_slide_in_from_left);
        btn_disappear_left = AnimationUtils.loadAnimation(this,
                R.anim.btn_slide_left_out);
        disappear_left = AnimationUtils
                .loadAnimation(this, R.anim.slide_left_out);
        appear_right = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        sex_layout = (LinearLayout) findViewById(R.id.sex_layout);
        boyf = (TextView) findViewById(R.id.boyf);
        girlf = (TextView) findViewById(R.id.girlf);
        location_layout = (LinearLayout) findViewById(R.id.location_layout);
        cityPicker = (CityPicker) findViewById(R.id.citypicker);
        confirm = (RelativeLayout) findViewById(R.id.confirm);
        bright_layout = (RelativeLayout) findViewById(R.id.bright_layout);
        nick_layout = (LinearLayout) findViewById(R.id.nick_layout);
        faceItemLayout = (RelativeLayout) findViewById(R.id.faceItemLayout);
        face = (CircularImage) findViewById(R.id.face);
        toast = (TextView) findViewById(R.id.toast);
        name = (EditText) findViewById(R.id.name);
        agree_btn = (RelativeLayout) findViewById(R.id.agree_btn);
        agree_img = (ImageView) findViewById(R.id.agree_img);
        message = (TextView) findViewById(R.id.message);
        agree_btn.setOnClickListener(this);
        message.setOnClickListener(this);
        page1 = (ImageView) findViewById(R.id.page1);
        page2 = (ImageView) findViewById(R.id.page2);
        page3 = (ImageView) findViewById(R.id.page3);
        page4 = (ImageView) findViewById(R.id.page4);

        boyf.setOnClickListener(this);
        girlf.setOnClickListener(this);
        back.setOnClickListener(this);
        confirm.setOnClickListener(this);
        face.setOnClickListener(this);
        // The user agreement text is read once from a raw resource into agreement, for display by
        // the message link.
        inputStream = getResources().openRawResource(R.raw.agreement);
        agreement = getString(inputStream);
        // Presets the bright value to 6, so the null check on page 2 in JumpBefore passes in the
        // shown flow.
        register.setBright(6);
        // Built once and reused, so repeated sex taps show the same centred toast rather than
        // stacking new ones.
        mtoast = Toast.makeText(this, "完成注册后，性别将无法更改！", Toast.LENGTH_SHORT);
        mtoast.setGravity(Gravity.CENTER, 0, 0);

        ad_message = (TextView) findViewById(R.id.ad_message);
        caomei = (RelativeLayout) findViewById(R.id.caomei);
        checkBox = (ImageView) findViewById(R.id.checkBox);
        checkBox.setOnClickListener(this);
        caomei.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // On page 0 the activity finishes. JumpBack(0) then falls to its default case and
                // does nothing.
                if (page == 0)
                    finish();
                JumpBack(page);
                break;
            case R.id.submit:
                // The agreement gate is checked on every forward step, not only on the final
                // submit.
                if (!IsAgree) {
                    Toast.makeText(this, "请先同意用户协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.d("City_string:", cityPicker.getCity_string());
                JumpBefore(page);
                break;
            case R.id.girlf:
                mtoast.show();
                // Sex codes are 1 for the boy option and 2 for the girl option. refreshSexType
                // stores the code and picks the matching default avatar.
                refreshSexType(2);
                break;
            case R.id.boyf:
                mtoast.show();
                refreshSexType(1);
                break;
            case R.id.face:
                // A fresh capture temp file is taken on each tap. photoUri points at it so the
                // later crop writes its output there.
                f = NewImageUtil.getCaptureTempFile();
                photoUri = Uri.fromFile(f);
                showConfirmDialog(null, "上传头像", "拍照", "相册", true,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.ok:
                                        // The camera writes to temp.jpg under F.USER_PIC_LOCAL
                                        // rather than to photoUri. Request 11 then crops from that
                                        // file into photoUri.
                                        Intent goCam = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        goCam.putExtra(
                                                MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(new File(
                                                        F.USER_PIC_LOCAL,
                                                        "temp.jpg")));
                                        startActivityForResult(goCam, 11);
                                        dismissDialog();
                                        break;
                                    case R.id.cancle:
                                        // Gallery pick uses request code 10. The chosen image's
                                        // Uri comes back in onActivityResult and is sent to the
                                        // crop step.
                                        Intent goPic = new Intent(
                                                Intent.ACTION_PICK, null);
                                        goPic.setDataAndType(
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                "image/*");
                                        startActivityForResult(goPic, 10);
                                        dismissDialog();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                break;
            case R.id.agree_btn:
                // Toggles acceptance and swaps the check image to match. The submit button is
                // refused while IsAgree is false.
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
                new AlertDialog(this).builder().setTitle("用户使用协议")
                        .setMsg(agreement)
                        .setPositiveButton("同意", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                agree_img.setImageDrawable(getResources()
                                        .getDrawable(R.drawable.agree_p));
                                IsAgree = true;
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.caomei:
                // Toggles whether the advertised app is opted in. The flag is passed to
                // NewFastRegisterHandler in startThread.
                if (IsCheck) {
                    checkBox.setImageDrawable(getResources().getDrawable(
                            R.drawable.checkbox_s));
                    IsCheck = false;
                } else {
                    checkBox.setImageDrawable(getResources().getDrawable(
                            R.drawable.checked_s));
                    IsCheck = true;
                }
                break;
            default:
                break;
        }
    }

    private ImageView checkBox;
    private RelativeLayout caomei;
    /**
     * Opt-in flag for the advertised app. showAD sets it to true and hideAD sets it to false, so
     * it follows the ad row's visibility unless the user toggles it.
     */
    private boolean IsCheck = true;

    /**
     * 初始化性别logo
     */
    private void init() {
        Resources res = getResources();
        boy_n_logo = res.getDrawable(R.drawable.aus_boy_n);
        boy_p_logo = res.getDrawable(R.drawable.aus_boy_p);
        girl_n_logo = res.getDrawable(R.drawable.aus_girl_n);
        girl_p_logo = res.getDrawable(R.drawable.aus_girl_p);
        // setCompoundDrawables draws nothing without bounds, so each icon gets bounds equal to its
        // minimum size before refreshSexType uses it.
        boy_n_logo.setBounds(0, 0, boy_n_logo.getMinimumWidth(),
                boy_n_logo.getMinimumHeight());
        boy_p_logo.setBounds(0, 0, boy_p_logo.getMinimumWidth(),
                boy_p_logo.getMinimumHeight());
        girl_n_logo.setBounds(0, 0, girl_n_logo.getMinimumWidth(),
                girl_n_logo.getMinimumHeight());
        girl_p_logo.setBounds(0, 0, girl_p_logo.getMinimumWidth(),
                girl_p_logo.getMinimumHeight());
    }

    /**
     * 设置性别选择状态
     */
    private void refreshSexType(int sex) {
        // Exactly one icon is pressed: for sex 1 the boy icon uses the _p drawable and the girl
        // icon the _n one, and sex 2 reverses this.
        boyf.setCompoundDrawables(null, (sex == 1 ? boy_p_logo : boy_n_logo),
                null, null);
        girlf.setCompoundDrawables(null,
                (sex == 2 ? girl_p_logo : girl_n_logo), null, null);
        head = sex == 1 ? "http://img0.avatars.example/res/img/picture/ap/small/png/68/141016/1413456120952.png" : "http://img0.avatars.example/res/img/picture/ap/small/png/11/141016/1413456121510.png";
        register.setSex(sex);
    }

    /**
     * 开启线程注册
     */
    private void startThread() {
        // The handler takes the calling thread's looper, so it must be called from the UI thread.
        // It also captures picturePath, IsCheck and advert at this moment, so later changes to
        // them do not reach it.
        FastRegisterRunnable fastRegisterRunnable = new FastRegisterRunnable(new NewFastRegisterHandler(Looper.myLooper(), this, picturePath, IsCheck, advert), register);
        ThreadUtil.execute(fastRegisterRunnable);
    }

    public void doPost() {
        String nick = name.getText().toString().trim();
        // Without any network the user only gets an alert. Nothing is written into register and no
        // thread starts.
        NetworkUtil.NetState nws = NetworkUtil.CheckNetworkState(this);
        if (nws == NetworkUtil.NetState.NONE) {
            DialogUtil.newAlertDialog(this, "网络连接异常,请确认您已经连入互联网");
        } else {
            // The nickname is trimmed first, so an input of only spaces counts as empty and is
            // rejected.
            if (!nick.equals("")) {
                register.setNick(nick);
                register.setBirth(dateBirth);
                // The loading dialog is shown before the worker starts. Dismissing it is left to
                // the handler.
                showClipLoadingDialog("正在注册账号...");
                register.setFace(head);
                startThread();
            } else {
                Toast.makeText(this, "昵称不能为空哦", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void receiveMessage(Object msg) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void JumpBack(int page) {
        // Every backward move resets the button label, undoing the "提交信息" label that JumpBefore
        // sets on page 3.
        btn.setText("下一步");
        // Each case hides the current layout with slide-out animations and shows the previous one,
        // then sets page to the step below. Page 0 has nothing before it, so it falls through to
        // default.
        switch (page) {
            case 1:
                location_layout.startAnimation(disappear);
                location_layout.setVisibility(View.GONE);
                sex_layout.startAnimation(appear);
                sex_layout.setVisibility(View.VISIBLE);
                title.setText("注册 1/4");
                // Only step 0 shows the back arrow and the dark title colour. Steps 1 and 2 hide
                // back and use a white title.
                back.setVisibility(View.VISIBLE);
                title.setTextColor(Color.parseColor("#484848"));
                this.page = 0;
                break;
            case 2:
                bright_layout.startAnimation(disappear);
                bright_layout.setVisibility(View.GONE);
                location_layout.startAnimation(appear);
                location_layout.setVisibility(View.VISIBLE);
                title.setText("所在城市");
                back.setVisibility(View.GONE);
                title.setTextColor(getResources().getColor(R.color.white));
                this.page = 1;
                break;
            case 3:
                nick_layout.startAnimation(disappear);
                nick_layout.setVisibility(View.GONE);
                bright_layout.startAnimation(appear);
                bright_layout.setVisibility(View.VISIBLE);
                title.setText("出生日期");
                back.setVisibility(View.GONE);
                title.setTextColor(getResources().getColor(R.color.white));
                this.page = 2;
                break;
            default:
                break;
        }
    }

    private void JumpBefore(int page) {
        switch (page) {
            case 0:
                // Sex is required before leaving step 0. register holds a sex only after boyf or
                // girlf has been tapped.
                if (register.getSex() == null) {
                    Toast.makeText(this, "请先选择性别", Toast.LENGTH_SHORT).show();
                    return;
                }
                sex_layout.startAnimation(disappear_left);
                sex_layout.setVisibility(View.GONE);
                location_layout.startAnimation(appear_right);
                location_layout.setVisibility(View.VISIBLE);
                title.setText("所在城市");
                back.setVisibility(View.GONE);
                title.setTextColor(getResources().getColor(R.color.white));
                this.page = 1;
                break;
            case 1:
                Log.d("City_string:", cityPicker.getCity_string());

                // Province, city and district codes are copied from the picker when leaving the
                // city step, so the last picker state is what gets registered.
                register.setProvince(cityPicker.getProvince_code());
                register.setCity(cityPicker.getCity_code());
                register.setDistrict(cityPicker.getCouny_code());

                location_layout.startAnimation(disappear_left);
                location_layout.setVisibility(View.GONE);
                bright_layout.startAnimation(appear_right);
                bright_layout.setVisibility(View.VISIBLE);
                // page3 is animated in here, when the user reaches the third step.
                page3.startAnimation(btn_appear);
                page3.setVisibility(View.VISIBLE);
                title.setText("出生日期");
                back.setVisibility(View.GONE);
                title.setTextColor(getResources().getColor(R.color.white));
                this.page = 2;
                break;
            case 2:
                if (register.getBright() == null) {
                    Toast.makeText(this, "请先选择您的亮点", Toast.LENGTH_SHORT).show();
                    return;
                }
                bright_layout.startAnimation(disappear_left);
                bright_layout.setVisibility(View.GONE);
                nick_layout.startAnimation(appear_right);
                nick_layout.setVisibility(View.VISIBLE);
                title.setText("注册 4/4");
                this.page = 3;
                // On the last step the button label changes and the next submit goes to case 3,
                // which posts the registration.
                btn.setText("提交信息");
                break;
            case 3:
                doPost();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Records the x position where the finger goes down. The up event below compares against
        // it.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            upx = event.getX();
            // Only a horizontal move of more than 40 pixels counts as a swipe, and only a
            // rightward one steps back. For example, down at 100 and up at 150 gives a distance of
            // 50 with x below upx, so JumpBack runs.
            if (Math.abs(x - upx) > 40) {
                if (x < upx)
                    JumpBack(this.page);
            }
        }
        // Returning true consumes every touch on the parent layout, which is needed to keep
        // receiving the ACTION_UP after ACTION_DOWN.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        Log.d("MainActivity", "keydown:" + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.d("MainActivity", "按下返回键");
                // Back on page 0 closes the screen. On later pages it moves one step back, and
                // returning true stops the system from also finishing the activity.
                if (page == 0) finish();

                JumpBack(page);
                flag = true;
                break;

            default:
                break;
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 10 is a gallery pick, 11 is a camera capture and 12 is the crop. Both 10
        // and 11 chain into 12 with photoUri as the crop output.
        Intent intent = null;
        switch (requestCode) {
            case 10:
                // A gallery result without data produces an error toast and no crop.
                if (data != null) {
                    intent = NewImageUtil.getCropIntent(data.getData(), photoUri,
                            true, 1, 1, 250, 250);
                    startActivityForResult(intent, 12);
                } else {
                    Toast.makeText(this, "找不到图片，请重试", Toast.LENGTH_SHORT).show();
                }
                break;
            case 11:
                // A cancelled camera wrote no photo, so nothing is cropped.
                if (resultCode != RESULT_OK)
                    break;
                File temp = new File(F.USER_PIC_LOCAL + "/temp.jpg");
                Intent takepic = NewImageUtil.getCropIntent(Uri.fromFile(temp),
                        photoUri, true, 1, 1, 250, 250);
                startActivityForResult(takepic, 12);
                break;
            case 12:
                // f must exist, because it is the crop output file. Its path becomes picturePath,
                // which startThread passes to the handler.
                if (f != null && f.exists()) {
                    picturePath = f.getAbsolutePath();
                    // Target size scales with screen density. For example, density 2 gives 2 × 130
                    // = 260 for both dimensions, with 20 as the last argument.
                    Bitmap bitmap = NewImageUtil.zipImage(picturePath,
                            (ScreenUtil.getScreenDensity(this)) * 130,
                            (ScreenUtil.getScreenDensity(this)) * 130, 20);
                    if (bitmap != null) {
                        // The compressed bitmap overwrites the cropped file at the same path. The
                        // hint text is hidden and the avatar preview updated only when decoding
                        // succeeded.
                        NewImageUtil.saveJPEG(bitmap, picturePath);
                        toast.setVisibility(View.GONE);
                        face.setImageBitmap(bitmap);
                    }
                }
                break;
        }

    }

    /**
     * Reads the stream as UTF-8 line by line and appends a newline after each line, so "a\nb"
     * comes back as "a\nb\n". An empty stream yields "".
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
            // Closing the reader also closes the wrapped stream, so inputStream cannot be read
            // again after this call.
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private AdvertsDo advert;
    private TextView ad_message;

    /**
     * Lets outside code such as the registration handler replace the ad row text.
     */
    public void setAdMessage(String message) {
        ad_message.setText(message);
    }

    /**
     * Hiding the ad row also clears the opt-in, so a hidden advert is never registered as chosen.
     */
    public void hideAD() {
        caomei.setVisibility(View.GONE);
        IsCheck = false;
    }

    public void showAD() {
        caomei.setVisibility(View.VISIBLE);
        IsCheck = true;
    }

    /**
     * Replaces the advert that startThread later hands to NewFastRegisterHandler.
     */
    public void setAdvert(AdvertsDo advert) {
        this.advert = advert;
    }
}
