/*
 * Shows another user's profile and lets the viewer greet them, ask for contact details, exchange
 * phone numbers, open photos, start a chat or toggle an online notice. onCreate looks up the
 * views, then reads a UserDo or a uid from the launching Intent and calls load, which fetches the
 * full profile on a worker thread through PersonInfoRunnable and PersonalInfoHandler. The loaded
 * UserWrap comes back through refreshData(UserWrap), which fills each row and hides rows whose
 * value is missing. userWrap, uid, switch_on and the two *_permission flags are shared state that
 * the click handlers read. Which actions are allowed depends on the viewer's VIP, SVIP or monthly
 * status in F.user, not on the profile's.
 */
package com.privolix.qiuai.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.adapter.PersonInfoGalleryAdpter;
import com.privolix.qiuai.activity.widget.CircularImage;
import com.privolix.qiuai.activity.widget.GalleryFlow;
import com.privolix.qiuai.activity.widget.dialog.ExchangePhoneDialog;
import com.privolix.qiuai.activity.widget.dialog.VipDialog;
import com.privolix.qiuai.advert.runnable.SayHelloRunnable;
import com.privolix.qiuai.dao.LocationDao;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.dao.domain.UserPhotoDo;
import com.privolix.qiuai.dao.domain.UserWantDo;
import com.privolix.qiuai.dao.domain.UserWrap;
import com.privolix.qiuai.dao.enums.BeautyEnum;
import com.privolix.qiuai.dao.enums.BloodEnum;
import com.privolix.qiuai.dao.enums.EduEnum;
import com.privolix.qiuai.dao.enums.HouseEnum;
import com.privolix.qiuai.dao.enums.IncomeEnum;
import com.privolix.qiuai.dao.enums.InterestWrap;
import com.privolix.qiuai.dao.enums.JobEnum;
import com.privolix.qiuai.dao.enums.LikeFemaleEnum;
import com.privolix.qiuai.dao.enums.LikeMaleEnum;
import com.privolix.qiuai.dao.enums.MarryEnum;
import com.privolix.qiuai.dao.enums.MsexEnum;
import com.privolix.qiuai.dao.enums.PersonalWrap;
import com.privolix.qiuai.dao.enums.RmtloveEnum;
import com.privolix.qiuai.dao.enums.WantbabyEnum;
import com.privolix.qiuai.dao.enums.WithfamilyEnum;
import com.privolix.qiuai.handler.AskPhoneHandler;
import com.privolix.qiuai.handler.PayAttentionHandler;
import com.privolix.qiuai.handler.PersonalInfoHandler;
import com.privolix.qiuai.manager.impl.InfoSayHello;
import com.privolix.qiuai.runnable.AskPhoneRunnable;
import com.privolix.qiuai.runnable.PayAttentionRunnable;
import com.privolix.qiuai.runnable.PersonInfoRunnable;
import com.privolix.qiuai.runnable.RecommendLoadRunnable;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.AusUtil;
import com.privolix.qiuai.util.DateUtil;
import com.privolix.qiuai.util.ImageUtil;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.NumericUtil;
import com.privolix.qiuai.util.PropertiesUtil;
import com.privolix.qiuai.util.StringUtil;
import com.privolix.qiuai.util.ThreadUtil;
import com.privolix.qiuai.util.VipUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *（个人资料页）
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener, GalleryFlow.IOnItemClickListener {
    /**
     * Intent extra holding a serialized UserDo. initData checks it first and uses it only when its
     * uid is non-zero.
     */
    public static final String KEY_USER = "UP";
    /**
     * Int extra used only when KEY_USER gives no usable user. Only values above zero trigger a
     * load.
     */
    public static final String KEY_UID = "UI";
    // 返回
    View back;
    // 赠送心跳
    View sendHeart;
    // 赠送电话
    View sendPhone;
    // 头像
    CircularImage face;
    /**
     * Rebuilt from the current photo list on every refreshData call that finds photos.
     */
    PersonInfoGalleryAdpter adapter;
    // 照片列表
    GalleryFlow gallery;
    // 用户资料
    UserWrap userWrap;
    // 基本信息
    TextView tip;
    // 昵称
    TextView nick;
    // vip标识
    ImageView vip;
    // 抬头
    TextView monologue;
    /**
     * Detail rows filled by refreshData. Each one is paired with a *_layout row that is hidden
     * when its source value is null or 0.
     */
    TextView constellation;
    TextView weight;
    TextView blood;
    TextView professional;
    TextView marriage;
    TextView house;
    TextView charm;
    TextView child;
    TextView like;
    TextView sex;
    TextView place;
    TextView personality;
    TextView interest;
    TextView parents;
    TextView domicile;
    TextView personals_age;
    TextView personals_hight;
    TextView personals_education;
    TextView personals_income;
    LinearLayout monologue_layout;
    LinearLayout detailed_layout;
    LinearLayout personals_layout;
    TextView monologue_sign;
    TextView detailed_sign;
    TextView personals_sign;
    LinearLayout info_Layout;
    /**
     * Row containers toggled between VISIBLE and GONE by refreshData, so that empty fields leave
     * no blank line.
     */
    RelativeLayout constellation_layout;
    RelativeLayout weight_layout;
    RelativeLayout Blood_layout;
    RelativeLayout professional_layout;
    RelativeLayout marriage_layout;
    RelativeLayout house_layout;
    RelativeLayout charm_layout;
    RelativeLayout child_layout;
    RelativeLayout like_layout;
    RelativeLayout sex_layout;
    RelativeLayout place_layout;
    RelativeLayout personality_layout;
    RelativeLayout interest_layout;
    RelativeLayout parents_layout;
    RelativeLayout domicile_layout;
    RelativeLayout personals_age_layout;
    RelativeLayout personals_hight_layout;
    RelativeLayout personals_education_layout;
    RelativeLayout personals_income_layout;

    /**
     * Verification badges. refreshData shows each one only when its check passes and counts the
     * shown badges in verifiedCount.
     */
    private RelativeLayout friend_aut_phone;
    private RelativeLayout friend_aut_card;
    private RelativeLayout friend_aut_house;
    private RelativeLayout friend_aut_car;
    private RelativeLayout friend_aut_edu;
    private LinearLayout friend_autLaout;
    private TextView aut;
    RelativeLayout personal_layout;
    // 图标
    Drawable boy_logo;
    // 图标
    Drawable detailed_logo;
    // 图标
    Drawable monologue_logo;
    // 图标
    Drawable personals_logo;
    Drawable online_logo;
    Drawable no_online_logo;
    /**
     * Uid of the profile being shown. initData resets it to 0, and it is set again before each
     * load call.
     */
    int uid;
    /**
     * Built on each tap of a non-default face and launched at once. The field keeps only the
     * latest one.
     */
    Intent faceIntent;
    /**
     * Created in initData on the main looper and handed to every PersonInfoRunnable started by
     * load.
     */
    PersonalInfoHandler handler;
    LocationDao locationDao;
    /**
     * Gets the same singleton as prop. The click handlers read the greeting and invite timestamps
     * through it.
     */
    PropertiesUtil props;
    // 文字信息
    TextView noInfo;
    TextView nothing;
    TextView qq,wechat;
    TextView tv_baoyue_qq,tv_baoyue_wechat;
    TextView copy_qq,copy_wechat;
    private TextView pay_att;
    private RelativeLayout pay_attLayout;
    
    /**
     * Message code that starts a recommendation load in newHandler. The result comes back to the
     * same handler under what 2.
     */
    private static final int NEXT_PERSON = 3;
    private Boolean flag_next = false;
    PropertiesUtil prop = PropertiesUtil.getInstance();
    /**
     * Incremented once per verification badge shown in refreshData. Zero hides the whole badge
     * block.
     */
    int verifiedCount = 0;
    boolean nextperson = false;
    /**
     * True only when a monthly viewer sees an empty qq field, so tapping its button sends an
     * invite instead of opening the purchase screen. noBaoyue sets it to false.
     */
    private boolean qq_permission;
    private boolean wechat_permission = false;
    /**
     * Mirrors whether the online notice is set for this profile. It is passed to
     * PayAttentionRunnable and PayAttentionHandler on each toggle.
     */
    private boolean switch_on = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById depends on it.
        // initView must run before initData, which attaches listeners to the views it found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_person_info);
        initView();
        initData();
    }
    // 上线提醒开关
    public void payAttentionChange(boolean switchChange){
    	// Inverted mapping: false turns the notice on and shows the "set" label, true turns it off
    	// and restores the default label.
    	if (!switchChange) {
    		switch_on = true;
    		pay_att.setText("已设置");
		}else{
    		switch_on = false;
    		pay_att.setText("上线提醒");
		}
    };
    /**
     * Looks up every view and attaches the listeners for the contact rows and the chat button. Its
     * lookups must run before initData and refreshData touch the fields.
     */
    private void initView() {
    	// Read from the launching Intent with a default of false when the extra is absent.
    	flag_next = getIntent().getBooleanExtra("person_next", false);
        back = findViewById(R.id.back);
        // 赠送电话
        sendPhone = findViewById(R.id.sendPhone);
        // 赠送心跳
        sendHeart = findViewById(R.id.sendHeart);
        // 头像
        face = (CircularImage) findViewById(R.id.face);
        // 照片列表
        gallery = (GalleryFlow) findViewById(R.id.gallery);
        qq =(TextView) findViewById(R.id.qq);
        wechat =(TextView) findViewById(R.id.wechat);
        copy_qq =(TextView) findViewById(R.id.copy_qq);
        copy_wechat =(TextView) findViewById(R.id.copy_wechat);
        tv_baoyue_qq =(TextView) findViewById(R.id.tv_baoyue1);
        tv_baoyue_wechat =(TextView) findViewById(R.id.tv_baoyue2);
        // The invite or "view" buttons and the copy buttons for both contact handles share
        // onClick. Which action runs depends on the permission flags set in refreshData.
        tv_baoyue_qq.setOnClickListener(this);
        tv_baoyue_wechat.setOnClickListener(this);
        copy_qq.setOnClickListener(this);
        copy_wechat.setOnClickListener(this);
        pay_att = (TextView) findViewById(R.id.pay_att);
        pay_attLayout = (RelativeLayout) findViewById(R.id.pay_attLayout);
        // vip标识
        vip = (ImageView) findViewById(R.id.vip);
        // Loads and sizes the icon drawables partway through the lookups. Its order relative to
        // the other lookups does not matter, since it touches only resources.
        init();
        // 个性
        monologue_sign = (TextView) findViewById(R.id.monologue_sign);
        // 基本
        detailed_sign = (TextView) findViewById(R.id.detailed_sign);
        // 期待
        personals_sign = (TextView) findViewById(R.id.personals_sign);
        // 基本信息
        tip = (TextView) findViewById(R.id.tip);
        // 昵称
        nick = (TextView) findViewById(R.id.nick);
        // 抬头
        monologue = (TextView) findViewById(R.id.monologue);
        constellation = (TextView) findViewById(R.id.constellation);
        weight = (TextView) findViewById(R.id.weight);
        blood = (TextView) findViewById(R.id.blood);
        professional = (TextView) findViewById(R.id.professional);
        marriage = (TextView) findViewById(R.id.marriage);
        house = (TextView) findViewById(R.id.house);
        charm = (TextView) findViewById(R.id.charm);
        child = (TextView) findViewById(R.id.child);
        like = (TextView) findViewById(R.id.like);
        sex = (TextView) findViewById(R.id.sex);
        place = (TextView) findViewById(R.id.place);
        personality = (TextView) findViewById(R.id.personality);
        interest = (TextView) findViewById(R.id.interest);
        parents = (TextView) findViewById(R.id.parents);
        domicile = (TextView) findViewById(R.id.domicile);
        // 我期待的TA
        personals_age = (TextView) findViewById(R.id.personals_age);
        personals_hight = (TextView) findViewById(R.id.personals_hight);
        personals_education = (TextView) findViewById(R.id.personals_education);
        personals_income = (TextView) findViewById(R.id.personals_income);
        info_Layout = (LinearLayout) findViewById(R.id.info_Layout);
        detailed_layout = (LinearLayout) findViewById(R.id.detailed_layout);
        personals_layout = (LinearLayout) findViewById(R.id.personals_layout);
        constellation_layout = (RelativeLayout) findViewById(R.id.constellation_layout);
        weight_layout = (RelativeLayout) findViewById(R.id.weight_layout);
        Blood_layout = (RelativeLayout) findViewById(R.id.Blood_layout);
        professional_layout = (RelativeLayout) findViewById(R.id.professional_layout);
        marriage_layout = (RelativeLayout) findViewById(R.id.marriage_layout);
        house_layout = (RelativeLayout) findViewById(R.id.house_layout);
        charm_layout = (RelativeLayout) findViewById(R.id.charm_layout);
        child_layout = (RelativeLayout) findViewById(R.id.child_layout);
        like_layout = (RelativeLayout) findViewById(R.id.like_layout);
        sex_layout = (RelativeLayout) findViewById(R.id.sex_layout);
        place_layout = (RelativeLayout) findViewById(R.id.place_layout);
        personality_layout = (RelativeLayout) findViewById(R.id.personality_layout);
        interest_layout = (RelativeLayout) findViewById(R.id.interest_layout);
        parents_layout = (RelativeLayout) findViewById(R.id.parents_layout);
        domicile_layout = (RelativeLayout) findViewById(R.id.domicile_layout);
        personals_age_layout = (RelativeLayout) findViewById(R.id.personals_age_layout);
        personals_hight_layout = (RelativeLayout) findViewById(R.id.personals_hight_layout);
        personals_education_layout = (RelativeLayout) findViewById(R.id.personals_education_layout);
        personals_income_layout = (RelativeLayout) findViewById(R.id.personals_income_layout);
        friend_aut_house = (RelativeLayout) findViewById(R.id.friend_aut_house);
        friend_aut_edu = (RelativeLayout) findViewById(R.id.friend_aut_edu);
        friend_aut_car = (RelativeLayout) findViewById(R.id.friend_aut_car);
        friend_aut_card = (RelativeLayout) findViewById(R.id.friend_aut_card);
        friend_aut_phone = (RelativeLayout) findViewById(R.id.friend_aut_phone);
        aut = (TextView) findViewById(R.id.aut);
        friend_autLaout = (LinearLayout) findViewById(R.id.friend_autLaout);
        // 文字信息
        noInfo = (TextView) findViewById(R.id.noInfo);
        
        // Looked up only to attach the listener. The chat button is not kept in a field.
        findViewById(R.id.right_chat).setOnClickListener(this);
    }
    
    private void init() {
    	// Loads each icon once and gives it bounds equal to its minimum width and height. A
    	// Drawable has empty bounds until setBounds is called, so it draws at no size without this
    	// step.
    	Resources res = getResources();
    	boy_logo = res.getDrawable(R.drawable.aus_info_boy);
        online_logo= res.getDrawable(R.drawable.online);
        no_online_logo= res.getDrawable(R.drawable.not_online);
        detailed_logo = res.getDrawable(R.drawable.aus_info_detailed_boy);
        monologue_logo = res.getDrawable(R.drawable.aus_info_monologue_boy);
        personals_logo = res.getDrawable(R.drawable.aus_info_personals_boy);
        boy_logo.setBounds(0, 0, boy_logo.getMinimumWidth(),
    			boy_logo.getMinimumHeight());
        online_logo.setBounds(0, 0, online_logo.getMinimumWidth(),
    			online_logo.getMinimumHeight());
        no_online_logo.setBounds(0, 0, no_online_logo.getMinimumWidth(),
    			no_online_logo.getMinimumHeight());
        detailed_logo.setBounds(0, 0, detailed_logo.getMinimumWidth(),
    			detailed_logo.getMinimumHeight());
        monologue_logo.setBounds(0, 0, monologue_logo.getMinimumWidth(),
    			monologue_logo.getMinimumHeight());
        personals_logo.setBounds(0, 0, personals_logo.getMinimumWidth(),
    			personals_logo.getMinimumHeight());
    }

    private void initData() {
        // Runs after initView, because it attaches click listeners to views that initView looked
        // up.
        props = PropertiesUtil.getInstance();
        locationDao = new LocationDao(this);
        // onCreate runs on the main thread, so this handler delivers worker results where views
        // can be updated.
        handler = new PersonalInfoHandler(Looper.myLooper(), this);
        back.setOnClickListener(this);
        // 头像
        face.setOnClickListener(this);
        // 赠送电话
        sendPhone.setOnClickListener(this);
        // uid stays 0 if neither extra gives a usable user, and then no load is started.
        uid = 0;
        // Chooses between loading a random recommended user through newHandler and loading the
        // user named by the Intent.
        if(nextperson == true){
        	Message msg = new Message();
    		msg.what = NEXT_PERSON;
    		newHandler.sendMessage(msg);
        }else{
        	// A UserDo with a non-zero uid is wrapped at once, so userWrap is non-null before the
        	// full profile arrives. Clicks that guard on userWrap can then act on the basic user.
        	UserDo user = (UserDo) this.getIntent().getSerializableExtra(KEY_USER);
            if (user != null && NumericUtil.isNotNullOr0(user.getUid())) {
                userWrap = new UserWrap();
                userWrap.setUser(user);
                uid = user.getUid();
                load(user.getUid());
            } else if (this.getIntent().getIntExtra(KEY_UID, 0) > 0) {
                uid = this.getIntent().getIntExtra(KEY_UID, 0);
                load(this.getIntent().getIntExtra(KEY_UID, 0));
            }
        }
        // 赠送心跳
        sendHeart.setOnClickListener(this);
        // 上线提醒
        pay_attLayout.setOnClickListener(this);
        // 查看电话
        findViewById(R.id.tv_phone).setOnClickListener(this);
    }
    
    // 加载推荐用户并随机切换到其中一位
    private Handler newHandler = new Handler() {
		// Created by a field initializer during construction on the main thread, so it is bound to
		// the main looper.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NEXT_PERSON:
				// Runs the recommendation request off the main thread with argument 1. It names
				// newHandler as the reply target, so the result lands in case 2 below.
				ThreadUtil.execute(new RecommendLoadRunnable(1, newHandler));
				break;
			case 2:
				// Expects an AusResultDo under key "KR". An error result, a null payload or an
				// empty parsed list leaves the current profile unchanged.
				AusResultDo result = (AusResultDo) msg.getData().getSerializable("KR");
				if (!result.isError()) {// 成功
					if (result.getResut() == null)
						return ; 
					List<UserDo> data = JsonUtil.Json2List(result.getResut().toString(),UserDo.class);
					if(data != null && data.size() > 0){
						// Random index: with 5 users, Math.random() in [0,1) times 5 gives values
						// from 0 up to just under 5, and the cast truncates them to 0–4. The index
						// is therefore always in range.
						UserDo user = data.get((int) (Math.random() * data.size()));
						// Swaps the user in the existing wrap and makes the constellation row
						// visible again, since a previous refresh may have hidden it. It then
						// fetches the chosen user's full profile.
						userWrap.setUser(user);
						accordingToLayout();
						uid = user.getUid();
			            load(user.getUid());
					}
				} 
				break;
			}
		};
	};
    
    /**
     * Shows a loading dialog, then fetches the profile for the given uid on a worker thread. The
     * result is delivered through handler.
     */
    public void load(int uid) {
        this.showClipLoadingDialog("加载中...");
        ThreadUtil.execute(new PersonInfoRunnable(uid, handler));
    }
    
    /**
     * A null wrap is ignored, so a failed load keeps the profile already on screen.
     */
    public void refreshData(UserWrap userWrap) {
        if (userWrap != null) {
            this.userWrap = userWrap;
            refreshData();
        }
    }
    
    /*判断是否显示排版*/
    private void accordingToLayout(){
		// 星座
    	constellation_layout.setVisibility(View.VISIBLE);
    }
    /*判断是否包月*/
    private void isBaoyue(){
    	// Used only for viewers with a monthly membership. A filled handle is shown with a copy
    	// button, while an empty one shows "not filled" and an invite button and sets its
    	// permission flag.
    	if (StringUtil.isNotBlank(userWrap.getUser().getQq())) {
			qq.setText(userWrap.getUser().getQq());
			tv_baoyue_qq.setVisibility(View.GONE);
			copy_qq.setVisibility(View.VISIBLE);
		}else{
			qq.setText("未填写");
			copy_qq.setVisibility(View.GONE);
			tv_baoyue_qq.setVisibility(View.VISIBLE);
			tv_baoyue_qq.setText("邀请对方填写");
			qq_permission = true;
		}
		if (StringUtil.isNotBlank(userWrap.getUser().getWechat())) {
			wechat.setText(userWrap.getUser().getWechat());
			tv_baoyue_wechat.setVisibility(View.GONE);
			copy_wechat.setVisibility(View.VISIBLE);
		}else{
			wechat.setText("未填写");
			copy_wechat.setVisibility(View.GONE);
			tv_baoyue_wechat.setVisibility(View.VISIBLE);
			tv_baoyue_wechat.setText("邀请对方填写");
			wechat_permission = true;
		}
    }
    /*不包月*/
    private void noBaoyue(){
    	// Masks both handles and turns both buttons into "click to view". It clears both
    	// permission flags, so either button opens the monthly purchase screen.
    	qq.setText("***********");
		tv_baoyue_qq.setVisibility(View.VISIBLE);
		tv_baoyue_qq.setText("点击查看");
		wechat.setText("***********");
		tv_baoyue_wechat.setVisibility(View.VISIBLE);
		tv_baoyue_wechat.setText("点击查看");
		qq_permission = false;
		wechat_permission = false;
    }
    
    /**
     * Fills the screen in this order: notice toggle, contact rows, user fields, preferences and
     * photos. Each part is skipped or hidden on its own when its data is null.
     */
    private void refreshData() {
        if (this.userWrap != null) {
            // Only state 1 counts as set. A missing notice or any other state shows the default
            // label and clears switch_on.
            if(userWrap.getOnlineNotice()!=null && userWrap.getOnlineNotice().getState()==1){
            	pay_att.setText("已设置");
            	switch_on = true;
            }else{
            	pay_att.setText("上线提醒");
            	switch_on = false;
            }
            /*是否包月*/
            if (VipUtil.isMonthUser(F.user.getVip())) {
            	isBaoyue();
			}else{
				noBaoyue();
			}
            
            if (userWrap.getUser() != null) {
                // 基本信息
                tip.setText(AusUtil.getEnoughInfo(userWrap.getUser(), this));
                // 抬头
                if(StringUtil.isNotBlank(userWrap.getUser().getSummary())){
                	// Writes the summary to standard output. A blank summary leaves whatever text
                	// monologue already had.
                	System.out.println("summary:"+userWrap.getUser().getSummary());
                	monologue.setText(userWrap.getUser().getSummary());
                }
                // 昵称
                if (StringUtil.isNotBlank(userWrap.getUser().getNick())) {
                    // The nick passes through StringUtil.deHtml before display. A blank nick
                    // leaves the previous text.
                    nick.setText(StringUtil.deHtml(userWrap.getUser().getNick()));
                }
                if (StringUtil.isNotBlank(userWrap.getUser().getFace())) {
                    // Loads the small-size face image. A blank face URL leaves the current image
                    // in place.
                    ImageUtil.setImageFast(userWrap.getUser().getFace(), face, ImageUtil.PhotoType.SMALL);
                }
                // 生日
                if (NumericUtil.isNotNullOr0(userWrap.getUser().getBirth())) {
                	// The star sign is derived from the birth value. A null or zero birth hides
                	// the whole row rather than showing an empty one.
                	constellation.setText(DateUtil.getStarByBirth(userWrap.getUser().getBirth()));
    			}else{
    				constellation_layout.setVisibility(View.GONE);
    			}
                // vip
                if (VipUtil.isVipUser(userWrap.getUser().getVip())) {
                    // The profile's own VIP status gets a badge and the red nick colour. Every
                    // other status gets black.
                    vip.setVisibility(View.VISIBLE);
                    nick.setTextColor(getResources().getColor(R.color.nick_red));
                } else {
                    vip.setVisibility(View.GONE);
                    nick.setTextColor(getResources().getColor(R.color.nick_black));
                }
                
                // 手机认证
                if(userWrap.getUser().getVPhone()!=null){
                	// The phone badge uses a Boolean: null and false both hide it, and only true
                	// shows it and adds to verifiedCount.
                	if(userWrap.getUser().getVPhone()==true){
                		friend_aut_phone.setVisibility(View.VISIBLE);
                		verifiedCount++;
                	}else{
                		friend_aut_phone.setVisibility(View.GONE);
                	}
                }else{
                	friend_aut_phone.setVisibility(View.GONE);
                }
                
                // 身份证认证
                if(userWrap.getUser().getVVId()!=null && userWrap.getUser().getVVId()==3){
                	// Only the value 3 shows this badge. The same rule applies to the house, car
                	// and education checks below, and null or any other number hides it.
                	friend_aut_card.setVisibility(View.VISIBLE);
                	verifiedCount++;
                }else{
                	friend_aut_card.setVisibility(View.GONE);
                }
                // 房产认证
                if(userWrap.getUser().getVHouse()!=null && userWrap.getUser().getVHouse()==3){
                	friend_aut_house.setVisibility(View.VISIBLE);
                	verifiedCount++;
                }else{
                	friend_aut_house.setVisibility(View.GONE);
                }
                
                //车 认证
                if(userWrap.getUser().getVCar()!=null && userWrap.getUser().getVCar()==3){
                	friend_aut_car.setVisibility(View.VISIBLE);
                	verifiedCount++;
                }else{
                	friend_aut_car.setVisibility(View.GONE);
                }
                
                //学历认证
                if(userWrap.getUser().getVEdu()!=null && userWrap.getUser().getVEdu()==3){
                	friend_aut_edu.setVisibility(View.VISIBLE);
                	verifiedCount++;
                }else{
                	friend_aut_edu.setVisibility(View.GONE);
                }
              
                // The badge block is hidden only while verifiedCount is 0. Nothing in this method
                // makes it visible again.
                if (verifiedCount==0) {
                	friend_autLaout.setVisibility(View.GONE);
                	aut.setVisibility(View.GONE);
                	
				}
              
                // 血型
                if (NumericUtil.isNotNullOr0(userWrap.getUser().getBlood())) {
                	// Each coded field below is turned into display text by its enum lookup on the
                	// stored code. Null or 0 skips the lookup and hides the row.
                	blood.setText(BloodEnum.getEdu(userWrap.getUser().getBlood()).value);
                	Blood_layout.setVisibility(View.VISIBLE);
    			}else{
    				Blood_layout.setVisibility(View.GONE);
    			}
                
                
                // 体重
                if (NumericUtil.isNotNullOr0(userWrap.getUser().getWeight())) {
                	// Weight is shown as the raw number with "kg" appended, for example 55 becomes
                	// "55kg".
                	weight.setText(userWrap.getUser().getWeight()+"kg");
                	weight_layout.setVisibility(View.VISIBLE);
    			}else{
    				weight_layout.setVisibility(View.GONE);
    			}
                
                // 职业
                if (NumericUtil.isNotNullOr0(userWrap.getUser().getJob())) {
                	professional.setText(JobEnum.getJob(userWrap.getUser().getJob()).value);
                	professional_layout.setVisibility(View.VISIBLE);
    			}else{
    				professional_layout.setVisibility(View.GONE);
    			}
                
                // 魅力
                if (NumericUtil.isNotNullOr0(userWrap.getUser().getBeauty())) {
                	charm.setText(BeautyEnum.getBeauty(userWrap.getUser().getBeauty()).value);
                	charm_layout.setVisibility(View.VISIBLE);
    			}else{
    				charm_layout.setVisibility(View.GONE);
    			}
                
                // 房子
                if (NumericUtil.isNotNullOr0(userWrap.getUser().getHouse())) {
                	house.setText(HouseEnum.getHouse(userWrap.getUser().getHouse()).value);
                	house_layout.setVisibility(View.VISIBLE);
    			}else{
    				house_layout.setVisibility(View.GONE);
    			}
                
                // 婚姻态度
                if (NumericUtil.isNotNullOr0(userWrap.getUser().getMarry())) {
                	marriage.setText(MarryEnum.getMarry(userWrap.getUser().getMarry()).value);
                	marriage_layout.setVisibility(View.VISIBLE);
    			}else{
    				marriage_layout.setVisibility(View.GONE);
    			}
                
                // 将来想要孩子吗
                if (NumericUtil.isNotNullOr0(userWrap.getUser().getWantBaby())) {
                	child.setText(WantbabyEnum.getWantBaby(userWrap.getUser().getWantBaby()).value);
                	child_layout.setVisibility(View.VISIBLE);
    			}else{
    				child_layout.setVisibility(View.GONE);
    			}
                
                // 恋爱偏好
                if (NumericUtil.isNotNullOr0(userWrap.getUser().getRmtLove())) {
                	place.setText(RmtloveEnum.getRmtLove(userWrap.getUser().getRmtLove()).value);
                	place_layout.setVisibility(View.VISIBLE);
    			}else{
    				place_layout.setVisibility(View.GONE);
    			}
                
                // 性取向
                if (NumericUtil.isNotNullOr0(userWrap.getUser().getMsex())) {
                	sex.setText(MsexEnum.getMsex(userWrap.getUser().getMsex()).value);
                	sex_layout.setVisibility(View.VISIBLE);
    			}else{
    				sex_layout.setVisibility(View.GONE);
    			}
                
                // 与父母同住
                if (NumericUtil.isNotNullOr0(userWrap.getUser().getWithFamily())) {
                	parents.setText(WithfamilyEnum.getWithFamily(userWrap.getUser().getWithFamily()).value);
                	parents_layout.setVisibility(View.VISIBLE);
    			}else{
    				parents_layout.setVisibility(View.GONE);
    			}
                
                // 喜欢的类型
                if (NumericUtil.isNotNullOr0(userWrap.getUser().getLike())) {
                	// The label set depends on the profile's sex: 1 uses LikeFemaleEnum and any
                	// other value uses LikeMaleEnum, for the same stored like code.
                	like.setText(userWrap.getUser().getSex() == 1 ? LikeFemaleEnum.getItem(userWrap.getUser().getLike()).value :
                    	 LikeMaleEnum.getItem(userWrap.getUser().getLike()).value);
                    like_layout.setVisibility(View.VISIBLE);
    			}else{
    				like_layout.setVisibility(View.GONE);
    			}
                
                // 爱好
                if (NumericUtil.isNotNullOr0(userWrap.getUser().getInterest())) {
                	// InterestWrap builds the description from the single stored interest value.
                	// PersonalWrap does the same for personality below.
                	interest.setText(InterestWrap.getInterestDesc(userWrap.getUser().getInterest()));
                	interest_layout.setVisibility(View.VISIBLE);
    			}else{
    				interest_layout.setVisibility(View.GONE);
    			}
                
                // 人格
                if (NumericUtil.isNotNullOr0(userWrap.getUser().getPersonal())) {
                	personality.setText(PersonalWrap.getPersonalDesc(userWrap.getUser().getPersonal()));
                	personality_layout.setVisibility(View.VISIBLE);
    			}else{
    				personality_layout.setVisibility(View.GONE);
    			}
                
            }
  
            // Preference rows are filled only when the profile has a UserWantDo. Without one the
            // whole preference section is hidden.
            if (userWrap.getUserWant() != null) {
                UserWantDo uw = userWrap.getUserWant();
                // 期待的TA
                	// 居住省份
                if (NumericUtil.isNotNullOr0(uw.getProvince())) {
                	// Resolves the province code to a name through the location table opened in
                	// initData.
                	domicile.setText(locationDao.getLocation(uw.getProvince()).getName());
                	domicile_layout.setVisibility(View.VISIBLE);
    			}else{
    				domicile_layout.setVisibility(View.GONE);
    			}
                //年龄
                personals_age.setText(AusUtil.getWantAge(uw.getMinAge(), uw.getMaxAge()));
                // 身高
                personals_hight.setText(AusUtil.getWantHeight(uw.getMinHeight(), uw.getMaxHeight()));
                // 学历要求
                if (NumericUtil.isNotNullOr0(uw.getMinEdu())) {
                	// A minimum education of null or 0 hides the row. Otherwise the code is shown
                	// through EduEnum, and income works the same way through IncomeEnum.
                	personals_education.setText(EduEnum.getEdu(uw.getMinEdu()).value);
                	personals_education_layout.setVisibility(View.VISIBLE);
    			}else{
    				personals_education_layout.setVisibility(View.GONE);
    			}
                // 收入要求
                if (NumericUtil.isNotNullOr0(uw.getMinIncome())) {
                	personals_income.setText(IncomeEnum.getIncome(uw.getMinIncome()).value);
                	personals_income_layout.setVisibility(View.VISIBLE);
    			}else{
    				personals_income_layout.setVisibility(View.GONE);
    			}
                // Shown even when both optional rows are hidden, because age and height are always
                // filled.
                personals_layout.setVisibility(View.VISIBLE);
            }else{
            	personals_layout.setVisibility(View.GONE);
            }

            // 照片列表
            if (userWrap.getPhotos() != null && userWrap.getPhotos().size() > 0) {
                // A fresh adapter is built over the current photo list each time, so a newly
                // loaded profile replaces the old gallery.
                adapter = new PersonInfoGalleryAdpter(this, userWrap.getPhotos());
                gallery.setAdapter(adapter);
                gallery.setOnItemClickListener(this);
                gallery.setVisibility(View.VISIBLE);
            } else {
                gallery.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Required by BaseActivity. This screen takes no action on these messages.
     */
    @Override
    public void receiveMessage(Object msg) {
    }

    /**
     * No work on resume. The profile is refreshed only by load results.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(int position) {
        // Positions at or past the end of the photo list are ignored.
        if (position < userWrap.getPhotos().size()) {
            Intent intent = new Intent(this, PhotoFlowActivity.class);
            // The cast requires getPhotos to hold an ArrayList at runtime, because the extra needs
            // a Serializable list. "KP" tells the viewer which photo to open first.
            intent.putExtra("KD", (ArrayList<UserPhotoDo>) userWrap.getPhotos());
            intent.putExtra("KP", position);
            this.startActivity(intent);
        }
    }

    @Override
    public void onClick(View arg0) {
        // The actions are chosen by view id. Most of them do nothing until userWrap and its user
        // are present.
        switch (arg0.getId()) {
            case R.id.back:
                this.finish();
                break;
            // 头像
            case R.id.face:
                // 默认头像不打开大图
                if ((userWrap != null) && (userWrap.getUser() != null) && (userWrap.getUser().getFace() != null)
                        && !userWrap.getUser().getFace().equals("http://img0.example/res/img/picture/ap/small/png/68/141016/1413456120952.png")
                        && !userWrap.getUser().getFace().equals("http://img0.example/res/img/picture/ap/small/png/11/141016/1413456121510.png")) {
                    // A missing face and faces matching either of the two fixed URLs are not opened
                    // full size. Any other face is wrapped in a one-item list that starts at index
                    // 0.
                    faceIntent = new Intent(this, PhotoFlowActivity.class);
                    // Packs the single face URL into a one-item list under the same keys the
                    // gallery uses, so PhotoFlowActivity can show it.
                    ArrayList<UserPhotoDo> list = new ArrayList<UserPhotoDo>();
                    UserPhotoDo photoDo = new UserPhotoDo();
                    photoDo.setPhoto(userWrap.getUser().getFace());
                    list.add(photoDo);
                    faceIntent.putExtra("KD", list);
                    faceIntent.putExtra("KP", 0);
                    this.startActivity(faceIntent);
                }
                break;
            // The phone text and the phone button share one action.
            case R.id.tv_phone:
            case R.id.sendPhone:
            	if (userWrap != null && userWrap.getUser() != null) {
                	// SVIP用户才能互换手机号码
            		if (VipUtil.isSvipUser(F.user.getVip())) {
            			// An SVIP viewer with no phone number on record is first asked for one by
            			// a dialog that carries the target uid. Otherwise the exchange request is
            			// sent at once on a worker thread.
            			if (StringUtil.isBlank(F.user.getPhone())) {
                			new ExchangePhoneDialog(PersonalInfoActivity.this).builder().
            				setMsg("请输入电话号码，该信息不对外公开").setTuid(userWrap.getUser().getUid()).show();
						}else{
							ThreadUtil.execute(new AskPhoneRunnable(new AskPhoneHandler(PersonalInfoActivity.this), userWrap.getUser().getUid()));
						}
    				}else{
    					// Non-SVIP viewers get a dialog whose button opens the SVIP purchase
    					// screen. The purchase screen receives the value 3 under its own
    					// statistics key.
    					new ExchangePhoneDialog(PersonalInfoActivity.this).builder().
                        setMsg("只有开通SVIP的用户才能互换手机号码哦~").setNegativeButton("开通SVIP", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent goBuy = new Intent(PersonalInfoActivity.this, BuySvipActivity.class);
                                goBuy.putExtra(BuySvipActivity.TALKINGDATA_STATISTICATION, 3);
                                PersonalInfoActivity.this.startActivity(goBuy);
                            }
                        }).show();
    				}
                }
                break;
            // 赠送心跳
            case R.id.sendHeart:
            	if (userWrap != null && userWrap.getUser() != null) {
            		// 对同一用户24小时内只能打一次招呼；上次打招呼的时间
            		long lastCheck = props.getLong(PropertiesUtil.SpKey.isSayHello + userWrap.getUser().getUid().toString(), 0);
					// The timestamp key combines isSayHello with the target uid, so the once-a-day
					// limit applies per profile. 0 means this profile was never greeted on this
					// device.
					if (lastCheck == 0) {
						// The time is saved before the greeting is sent, so a second tap is
						// blocked even if the send fails.
						PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.isSayHello + userWrap.getUser().getUid().toString(),
								System.currentTimeMillis());
						ThreadUtil.execute(new SayHelloRunnable(userWrap.getUser(), InfoSayHello.greetSb(F.user)));
			            Toast.makeText(this, "已和对方打招呼", Toast.LENGTH_SHORT).show();
					} else {
						// The window is 60×60×24×1000 = 86,400,000 ms. A tap inside it only shows
						// the remaining time.
						if ((System.currentTimeMillis() - lastCheck) < 60 * 60 * 24 * 1000L) {
							long toasttime = (60 * 60 * 24 * 1000L) - (System.currentTimeMillis() - lastCheck);
							// Remaining milliseconds become hours, and intValue truncates. If the
							// last greeting was 20.5 hours ago, 3.5 hours remain and 3 is shown;
							// under one hour, 0 is shown.
							double hours = toasttime * 1.0 / (1000 * 60 * 60);
							Toast.makeText(this, "距离下次对TA发送心动还有" + new Double(hours).intValue() + "小时",
									Toast.LENGTH_SHORT).show();
						} else {
							// After the window has passed, the saved time is replaced and a new
							// greeting is sent.
							PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.isSayHello + userWrap.getUser().getUid().toString(),
									System.currentTimeMillis());
							ThreadUtil.execute(new SayHelloRunnable(userWrap.getUser(), InfoSayHello.greetSb(F.user)));
				            Toast.makeText(this, "已对和对方打招呼", Toast.LENGTH_SHORT).show();
						}
					}
                }
                break;
            // 聊天
            case R.id.right_chat:
                if (userWrap != null && userWrap.getUser() != null) {
                    // When ChatActivity.FLAG_SWITCH is set, this screen closes instead of starting
                    // another ChatActivity. Otherwise the user is passed under "kf".
                    if (ChatActivity.FLAG_SWITCH == true) {
                        finish();
                    } else {
                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("kf", userWrap.getUser());
                        startActivity(intent);
                    }

                }
                break;
            case R.id.tv_baoyue1:
            	// With the flag set, an invite message naming the viewer is sent. The timestamp
            	// key combines isAskQQWechat with the uid, so one invite from either row marks
            	// both rows as already invited.
            	if(qq_permission){
            		// 询问QQ/微信;
            		if (props.getLong(PropertiesUtil.SpKey.isAskQQWechat+userWrap.getUser().getUid().toString(), 0) == 0) {
    					PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.isAskQQWechat+userWrap.getUser().
    							getUid().toString(),System.currentTimeMillis());
    					ThreadUtil.execute(new SayHelloRunnable
    							(userWrap.getUser(), "你好我是" + F.user.getNick() + "，我对你很感兴趣可以邀请你填写联系方式吗？" + "想和你有更多的接触机会。"));
    					Toast.makeText(PersonalInfoActivity.this, "已成功邀请对方填写QQ微信", Toast.LENGTH_SHORT).show();
    				} else {
    					Toast.makeText(PersonalInfoActivity.this, "已邀请过对方填写QQ微信", Toast.LENGTH_SHORT).show();
    				}
            	}else{
            		// Without the flag, the button opens the monthly purchase screen. That covers
            		// masked rows for non-monthly viewers.
            		Intent intent_baoyue = new Intent(this,BuyMonthActivity.class);
            		startActivity(intent_baoyue);
            	}
            	break;
            case R.id.copy_qq:
                // Copies the visible, trimmed text. The copy button is visible only when the real
                // handle is shown.
                ClipboardManager copy1 = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                copy1.setText(qq.getText().toString().trim());
                Toast.makeText(PersonalInfoActivity.this, "成功复制qq号", Toast.LENGTH_SHORT).show();
            	break;
            case R.id.tv_baoyue2:
            	// Same invite-or-purchase logic as the qq button, and it shares its once-only
            	// timestamp key.
            	if(wechat_permission){
            		// 询问QQ/微信;
        			if (props.getLong(PropertiesUtil.SpKey.isAskQQWechat+userWrap.getUser().getUid().toString(), 0) == 0) {
    					PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.isAskQQWechat+userWrap.getUser().
    							getUid().toString(),System.currentTimeMillis());
    					ThreadUtil.execute(new SayHelloRunnable
    							(userWrap.getUser(), "你好我是" + F.user.getNick() + "，我对你很感兴趣可以邀请你填写联系方式吗？" + "想和你有更多的接触机会。"));
    					Toast.makeText(PersonalInfoActivity.this, "已成功邀请对方填写QQ微信", Toast.LENGTH_SHORT).show();
    				} else {
    					Toast.makeText(PersonalInfoActivity.this, "已邀请过对方填写QQ微信", Toast.LENGTH_SHORT).show();
    				}
            	}else{
            		Intent intent_baoyue = new Intent(this,BuyMonthActivity.class);
            		startActivity(intent_baoyue);
            	}
            	break;  
            case R.id.copy_wechat:
            	// 复制微信号
            	ClipboardManager copy2 = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            	// Copies the shown wechat text, trimmed. As with qq, this button is visible only
            	// when the real handle is displayed.
            	copy2.setText(wechat.getText().toString().trim());
            	Toast.makeText(PersonalInfoActivity.this, "成功复制微信号", Toast.LENGTH_SHORT).show();
            	break;
            case R.id.pay_attLayout:
            	// Only VIP viewers can toggle. The current switch_on is given to both the runnable
            	// and its handler, which report back through payAttentionChange.
            	if (VipUtil.isVipUser(F.user.getVip())) {
					showClipLoadingDialog("加载中");
					ThreadUtil.execute(new PayAttentionRunnable(
							userWrap.getUser().getUid(),new PayAttentionHandler(switch_on, Looper.myLooper(), PersonalInfoActivity.this),switch_on));
				}else{
	        		// Non-VIP viewers get a dialog whose button opens the VIP purchase screen.
	        		new VipDialog(this).builder().setMsg("开通交友特权，给所有心仪异性设置上线提醒，缘分不容错过！").
	            	setNegativeButton("开通VIP", new View.OnClickListener() {
	            		@Override
	            		public void onClick(View arg0) {
	            			Intent goBuy = new Intent(PersonalInfoActivity.this, BuyVipActivity.class);
	            			startActivity(goBuy);
	            		}
	            	}).show();
				}
            	break;
            default:
                break;
        }
    }
    

}
