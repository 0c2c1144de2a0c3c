package com.privolix.qiuai.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.ChatActivity;
import com.privolix.qiuai.dao.domain.ChatDo;
import com.privolix.qiuai.dao.domain.ChatFo;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.glide.GlideCircleTransform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Conversation rows: face, nick, the last chat and its time, and the unread count. A row opens
 * the chat with that user (ChatActivity, extra "kf").
 */
public class MessageAdapter extends BaseAdapter {

	private final Context context;
	private final Fragment fragment;
	private List<ChatFo> data;

	public MessageAdapter(Context context, Fragment fragment, List<ChatFo> data) {
		this.context = context;
		this.fragment = fragment;
		setData(data);
	}

	/** null shows no rows. */
	public void setData(List<ChatFo> data) {
		this.data = data == null ? new ArrayList<ChatFo>() : data;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
		final ChatFo fo = data.get(position);
		ImageView face = (ImageView) convertView.findViewById(R.id.face);
		Glide.with(context).load(fo.getFace()).placeholder(R.drawable.default_avatar)
				.transform(new GlideCircleTransform(context)).into(face);
		// A sender not stored locally has no nick; its uid stands in.
		((TextView) convertView.findViewById(R.id.nick)).setText(fo.getNick() != null ? fo.getNick() : fo.getFuid().toString());
		ChatDo chat = fo.getChat();
		((TextView) convertView.findViewById(R.id.content)).setText(summary(chat.getContent()));
		((TextView) convertView.findViewById(R.id.time)).setText(time(chat.getCtime()));
		TextView news = (TextView) convertView.findViewById(R.id.news);
		int count = fo.getNews() == null ? 0 : fo.getNews();
		news.setText(count > 99 ? "99+" : Integer.toString(count));
		news.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDo user = new UserDo();
				user.setUid(fo.getFuid());
				user.setNick(fo.getNick());
				user.setFace(fo.getFace());
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("kf", user);
				if (fragment != null)
					fragment.startActivity(intent);
				else
					context.startActivity(intent);
			}
		});
		return convertView;
	}

	/** The chat as one line: its text, or what kind of chat it is (content is {"chatType":N,...} or plain text). */
	private static String summary(String content) {
		JSONObject json = JsonUtil.json2JsonObject(content);
		if (json == null)
			return content;
		switch (json.getIntValue("chatType")) {
		case 2:
			return "[图片]";
		case 3:
			return "[语音]";
		default:
			return json.getString("content");
		}
	}

	/** Today's chats show the time, older ones the date. */
	private static String time(Long ctime) {
		Date date = new Date(ctime);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		boolean today = day.format(date).equals(day.format(new Date()));
		return new SimpleDateFormat(today ? "HH:mm" : "MM-dd").format(date);
	}
}
