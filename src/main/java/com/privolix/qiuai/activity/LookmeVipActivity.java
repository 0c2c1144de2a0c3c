/*
 * Lists the users who viewed the VIP user's profile. onCreate shows a loading dialog and runs
 * LookmeRunnable with true on a worker thread. The handler, on the main looper, parses the JSON
 * result into UserDo rows and refills users, which VisitorAdapter reads. Tapping a row opens
 * PersonalInfoActivity with that UserDo.
 */
package com.privolix.qiuai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privolix.qiuai.R;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.runnable.LookmeRunnable;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.util.AusUtil;
import com.privolix.qiuai.util.ImageUtil;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.StringUtil;
import com.privolix.qiuai.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 谁看过我 (VIP): the users who viewed my profile, latest first; a row opens that profile.
 */
public class LookmeVipActivity extends BaseActivity {

	/**
	 * One text view serves both the error message and the "nobody yet" message; the handler sets
	 * the text each time before showing it.
	 */
	private TextView empty;
	private List<UserDo> users = new ArrayList<UserDo>();
	/**
	 * Made when the field is initialised, before onCreate; that works because the adapter only
	 * reads users.
	 */
	private VisitorAdapter adapter = new VisitorAdapter();

	/** The viewers (what 1) or the server's refusal (what -1), result under "key_result". */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before anything else, so the dialog closes on every outcome, failure
			// included.
			dismissLoadingDialog();
			AusResultDo rst = (AusResultDo) msg.getData().getSerializable("key_result");
			// list is null when what is not 1, when the result is null, or when Json2List yields
			// null. In each of these cases the rows stay as they were.
			List<UserDo> list = msg.what == 1 && rst.getResut() != null ? JsonUtil.Json2List(rst.getResut()
					.toString(), UserDo.class) : null;
			if (list == null) {
				// The server's error text is shown when present; if it is blank, "加载失败" is shown.
				// For example, what -1 with the message "非VIP" shows "非VIP".
				empty.setText(StringUtil.isBlank(rst.getErrorMessage()) ? "加载失败" : rst.getErrorMessage());
				empty.setVisibility(View.VISIBLE);
				return;
			}
			// Filled in place, so the adapter and the click listener keep reading the same list
			// object.
			users.clear();
			users.addAll(list);
			adapter.notifyDataSetChanged();
			// Setting this text before the visibility means an empty success shows "nobody yet"
			// rather than an earlier error message.
			empty.setText("还没有人看过你");
			empty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookme_vip);
		empty = (TextView) findViewById(R.id.empty);
		ListView list = (ListView) findViewById(R.id.visitors);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LookmeVipActivity.this, PersonalInfoActivity.class);
				// Positions map straight to users because the list has no header rows.
				intent.putExtra(PersonalInfoActivity.KEY_USER, users.get(position));
				startActivity(intent);
			}
		});
		showLoadingDialog("加载中...");
		ThreadUtil.execute(new LookmeRunnable(true, handler));
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	private class VisitorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// A new row is inflated only when no recycled view is offered.
				view = getLayoutInflater().inflate(R.layout.item_lookme, parent, false);
			}
			UserDo user = users.get(position);
			ImageUtil.setViewImage((ImageView) view.findViewById(R.id.face), user.getFace(), R.drawable.default_avatar);
			((TextView) view.findViewById(R.id.nick)).setText(user.getNick());
			((TextView) view.findViewById(R.id.info)).setText(AusUtil.getAgeHeightIncome(user));
			return view;
		}
	}
}
