/*
 * Turns the CouponDo inside the NewAdResultDao into a multi-line message and shows it with
 * ConfirmDialog.showTips, with no cancel button and no listener.
 */
package com.privolix.qiuai.advert;

import com.privolix.qiuai.activity.MainActivity;
import com.privolix.qiuai.activity.widget.dialog.ConfirmDialog;
import com.privolix.qiuai.advert.dao.CouponDo;
import com.privolix.qiuai.advert.dao.NewAdResultDao;

/**
 * Tells the user that the coupon from the copied advert link is now bound to the account.
 */
public class CouponDialog extends ConfirmDialog {

	private final NewAdResultDao ad;

	public CouponDialog(MainActivity activity, NewAdResultDao ad) {
		super(activity);
		this.ad = ad;
	}

	public void showTips() {
		CouponDo coupon = ad.getData();
		StringBuilder msg = new StringBuilder();
		// Name, description and value lines are each left out when null. For example, name X and
		// money 20 give "X", then "面值：20元", then the code line.
		if (coupon.getName() != null)
			msg.append(coupon.getName()).append('\n');
		if (coupon.getDesc() != null)
			msg.append(coupon.getDesc()).append('\n');
		if (coupon.getMoney() != null)
			msg.append("面值：").append(coupon.getMoney()).append("元\n");
		// The code line is always added, as the last line.
		msg.append("券码：").append(coupon.getCode());
		showTips("优惠券领取成功", msg.toString(), true, "知道了", null, null);
	}
}
