/*
 * Chooses one of two fixed pairs of arrays by the vip flag and builds the dialog anew each time
 * showDialog runs: one item_vip_icon row per icon, with the text taken from the same index of the
 * paired array.
 */
package com.privolix.qiuai.activity.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.widget.BaseDialog;

/**
 * Explains the badges of the "me" tab: the membership icons, or the verification icons.
 */
public class VipIconDialog extends BaseDialog {

	/**
	 * VIP_ICONS and VIP_TEXTS, like AUT_ICONS and AUT_TEXTS, are parallel arrays: icon i goes with
	 * text i, so both arrays of a pair need the same length.
	 */
	private static final int[] VIP_ICONS = { R.drawable.member_v_p, R.drawable.member_baoyue_p,
			R.drawable.member_chat_p, R.drawable.member_coin_p };
	private static final String[] VIP_TEXTS = { "VIP会员：查看谁看过我、设置上线提醒等交友特权",
			"包月会员：包月期间可不限次数发信聊天", "SVIP会员：可与心仪的人互换手机号码", "金币会员：账户中有可用金币" };
	private static final int[] AUT_ICONS = { R.drawable.aut_vid_p, R.drawable.aut_car_p,
			R.drawable.aut_edu_p, R.drawable.aut_house_p };
	private static final String[] AUT_TEXTS = { "身份认证：已提交身份证并通过审核", "车辆认证：已通过车辆审核",
			"学历认证：已通过学历审核", "房产认证：已通过房产审核" };

	private final boolean vip;

	/** @param vip true explains the membership icons, false the verification icons */
	public VipIconDialog(Context context, boolean vip) {
		super(context);
		this.vip = vip;
	}

	public void showDialog() {
		// create() runs inside showDialog, so each call starts from a fresh layout and rows are
		// never added twice.
		create(R.layout.dialog_vip_icon);
		setText(R.id.dialog_title, vip ? "会员图标说明" : "认证图标说明");
		int[] icons = vip ? VIP_ICONS : AUT_ICONS;
		String[] texts = vip ? VIP_TEXTS : AUT_TEXTS;
		ViewGroup list = (ViewGroup) view.findViewById(R.id.icon_list);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < icons.length; i++) {
			// Inflated against list with attachToRoot false so the row takes the list's layout
			// params; it is added by hand below.
			View row = inflater.inflate(R.layout.item_vip_icon, list, false);
			((ImageView) row.findViewById(R.id.icon)).setImageResource(icons[i]);
			((TextView) row.findViewById(R.id.text)).setText(texts[i]);
			list.addView(row);
		}
		// A null listener means the button only closes the dialog.
		setButton(R.id.ok, "知道了", null);
		show();
	}
}
