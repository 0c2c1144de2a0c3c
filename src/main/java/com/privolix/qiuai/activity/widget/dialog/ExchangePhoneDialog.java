/*
 * Chains setters onto a layout with optional face, nick, message, phone field and two buttons;
 * builder() must be called first. setTuid takes over the ok button: it checks the number on the
 * main thread, hands the server call to ThreadUtil, and reports back through a PhoneDialogHandler
 * that receives OK or FAIL depending on the result.
 */
package com.privolix.qiuai.activity.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.activity.widget.BaseDialog;
import com.privolix.qiuai.dao.UserDao;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.handler.PhoneDialogHandler;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.UserService;
import com.privolix.qiuai.util.StringUtil;
import com.privolix.qiuai.util.ThreadUtil;

/**
 * Builder-style dialog of the phone exchange: the proposal showing another user (setUser), the
 * SVIP offer, or, after setTuid, the own phone number input. The input variant stores the number
 * on the server and then sends the exchange request to tuid itself (through PhoneDialogHandler).
 * The context must be a BaseActivity.
 */
public class ExchangePhoneDialog extends BaseDialog {

	public ExchangePhoneDialog(Context context) {
		super(context);
	}

	public ExchangePhoneDialog builder() {
		create(R.layout.dialog_exchange_phone);
		return this;
	}

	/** Shows the face and nick of the proposed user. */
	public ExchangePhoneDialog setUser(UserDo user) {
		ImageView face = (ImageView) view.findViewById(R.id.face);
		face.setVisibility(View.VISIBLE);
		// Glide shows default_avatar until the face image has loaded.
		Glide.with(context).load(user.getFace()).placeholder(R.drawable.default_avatar).into(face);
		setText(R.id.nick, user.getNick());
		return this;
	}

	public ExchangePhoneDialog setMsg(String msg) {
		setText(R.id.dialog_msg, msg);
		return this;
	}

	public ExchangePhoneDialog setPositiveButton(String text, View.OnClickListener l) {
		setButton(R.id.ok, text, l);
		return this;
	}

	public ExchangePhoneDialog setNegativeButton(String text, View.OnClickListener l) {
		setButton(R.id.cancle, text, l);
		return this;
	}

	/**
	 * Adds the phone input. A valid number closes the dialog, is saved on the server and in the
	 * local user, and then the exchange request to tuid is sent.
	 */
	public ExchangePhoneDialog setTuid(final Integer tuid) {
		final EditText phone = (EditText) view.findViewById(R.id.phone);
		phone.setVisibility(View.VISIBLE);
		// setText also makes ok visible, so the input variant always has its submit button.
		setText(R.id.ok, "提交");
		// Replaces any listener that setPositiveButton set. Unlike setButton, this listener does
		// not close the dialog for a wrong number, so the user can correct it.
		view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String number = phone.getText().toString().trim();
				// An invalid number only shows a toast; the dialog stays open and nothing is sent.
				if (!StringUtil.isMobileNO(number)) {
					Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.dismiss();
				// Built here, on the main thread, so the replies are handled there.
				final PhoneDialogHandler handler = new PhoneDialogHandler((BaseActivity) context, tuid);
				ThreadUtil.execute(new Runnable() {
					@Override
					public void run() {
						AusResultDo result = UserService.getInstance().savePhone(number);
						// On error only FAIL is sent, and neither the local user nor F.user gets
						// the new phone.
						if (result.isError()) {
							handler.sendEmptyMessage(PhoneDialogHandler.FAIL);
							return;
						}
						// Only uid and phone are set on this UserDo before it goes to
						// UserDao.updateUser.
						UserDo user = new UserDo();
						user.setUid(F.user.getUid());
						user.setPhone(number);
						new UserDao(F.APPLICATION).updateUser(user);
						F.user.setPhone(number);
						// Both the stored user and F.user hold the number before OK is sent, so
						// the code handling OK already sees the new phone.
						handler.sendEmptyMessage(PhoneDialogHandler.OK);
					}
				});
			}
		});
		return this;
	}
}
