package com.privolix.qiuai.activity.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.activity.PersonalInfoActivity;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.util.DateUtil;
import com.privolix.qiuai.util.VipUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the recommendation grid: face, nick and age. A cell opens the profile (extra "UP").
 */
public class TagUserAdapter extends BaseAdapter {

	private final BaseActivity activity;
	private List<UserDo> data = new ArrayList<UserDo>();

	public TagUserAdapter(BaseActivity activity) {
		this.activity = activity;
	}

	public void setData(List<UserDo> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_tag_user, parent, false);
		final UserDo user = data.get(position);
		Glide.with(activity).load(user.getFace()).placeholder(R.drawable.default_avatar).centerCrop()
				.into((ImageView) convertView.findViewById(R.id.face));
		TextView nick = (TextView) convertView.findViewById(R.id.nick);
		nick.setText(user.getNick());
		nick.setTextColor(activity.getResources().getColor(
				VipUtil.isVipUser(user.getVip()) ? R.color.nick_red : R.color.nick_black));
		TextView age = (TextView) convertView.findViewById(R.id.age);
		age.setText(user.getBirth() == null ? "" : DateUtil.birth2Age(user.getBirth()) + "岁");
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PersonalInfoActivity.class);
				intent.putExtra(PersonalInfoActivity.KEY_USER, user);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
