/*
 * Shows the user's phone-exchange requests, both sent and received, and lets the user agree to
 * received ones. load runs ExchangePhoneRunnable on a worker thread with an ExchangePhoneHandler
 * tied to this activity. refresh then swaps in the new list and switches between the list and the
 * empty view. In each row the agree button calls agree, which either opens ExchangePhoneDialog so
 * the user can enter a number first, or runs AskPhoneRunnable straight away.
 */
package com.privolix.qiuai.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.widget.dialog.ExchangePhoneDialog;
import com.privolix.qiuai.dao.domain.ChangePhoneLink;
import com.privolix.qiuai.handler.AskPhoneHandler;
import com.privolix.qiuai.handler.ExchangePhoneHandler;
import com.privolix.qiuai.runnable.AskPhoneRunnable;
import com.privolix.qiuai.runnable.ExchangePhoneRunnable;
import com.privolix.qiuai.util.ImageUtil;
import com.privolix.qiuai.util.StringUtil;
import com.privolix.qiuai.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone exchanges of the user: the requests made and received (ExchangePhoneHandler.refresh). A
 * request received is agreed by asking back (AskPhoneRunnable; a user without a phone number
 * gives one first), after which the list is loaded again (refreshagain).
 */
public class ExchangePhoneActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Replaced as a whole by refresh rather than changed in place; the adapter reads this field on
	 * every call, so it always sees the current list.
	 */
	private List<ChangePhoneLink> links = new ArrayList<ChangePhoneLink>();
	private LinkAdapter adapter;
	private ListView list;
	private View empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_phone);
		((TextView) findViewById(R.id.title_name)).setText("互换手机号");
		findViewById(R.id.back).setOnClickListener(this);
		list = (ListView) findViewById(R.id.exchange_list);
		empty = findViewById(R.id.exchange_empty);
		adapter = new LinkAdapter();
		list.setAdapter(adapter);
		load();
	}

	private void load() {
		ThreadUtil.execute(new ExchangePhoneRunnable(new ExchangePhoneHandler(this)));
	}

	public void refresh(List<ChangePhoneLink> newLinks) {
		// A null result becomes an empty list, so getCount and the isEmpty checks below never meet
		// null.
		links = newLinks != null ? newLinks : new ArrayList<ChangePhoneLink>();
		adapter.notifyDataSetChanged();
		// The list and the empty view are never shown at the same time: an empty result hides the
		// list and shows exchange_empty.
		list.setVisibility(links.isEmpty() ? View.GONE : View.VISIBLE);
		empty.setVisibility(links.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** After an exchange was agreed. */
	public void refreshagain() {
		load();
	}

	/** Agrees to the exchange uid asked for. */
	private void agree(Integer uid) {
		// A user with a blank phone number gets the dialog, which carries the other user's uid;
		// anyone else asks for that uid right away.
		if (StringUtil.isBlank(F.user.getPhone())) {
			new ExchangePhoneDialog(this).builder().setMsg("请输入您的电话号码，该信息不对外公开").setTuid(uid)
					.show();
		} else {
			ThreadUtil.execute(new AskPhoneRunnable(new AskPhoneHandler(this), uid));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	private class LinkAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return links.size();
		}

		@Override
		public Object getItem(int position) {
			return links.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ExchangePhoneActivity.this).inflate(R.layout.item_exchange_phone,
						parent, false);
			}
			final ChangePhoneLink link = links.get(position);
			// True when the link's uid is the current user's own uid; such rows show the waiting
			// text instead of an agree button.
			boolean asked = F.user.getUid().equals(link.getUid());
			ImageUtil.setViewImage((ImageView) convertView.findViewById(R.id.exchange_face), link.getFace(),
					R.drawable.default_avatar);
			((TextView) convertView.findViewById(R.id.exchange_nick)).setText(link.getNick());
			TextView state = (TextView) convertView.findViewById(R.id.exchange_state);
			View agree = convertView.findViewById(R.id.exchange_agree);
			// Hidden first because row views are recycled, and a view last used for a received
			// request would otherwise keep its button.
			agree.setVisibility(View.GONE);
			// A null state counts as 0. Only state 1 shows the number, whoever asked; for example,
			// state 1 with asked true still shows the phone.
			int s = link.getState() == null ? 0 : link.getState();
			if (s == 1) {
				state.setText("已互换，TA的号码：" + link.getPhone());
			} else if (asked) {
				state.setText("等待对方同意");
			} else {
				state.setText("TA想和你互换手机号");
				agree.setVisibility(View.VISIBLE);
				// A new listener is set on each bind and captures this row's final link, so a
				// recycled button always agrees to the row it now shows.
				agree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						agree(link.getUid());
					}
				});
			}
			return convertView;
		}
	}
}
