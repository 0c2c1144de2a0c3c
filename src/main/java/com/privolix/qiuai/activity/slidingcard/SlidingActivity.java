package com.privolix.qiuai.activity.slidingcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.activity.PersonalInfoActivity;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.handler.SlidingHandler;
import com.privolix.qiuai.runnable.RecommendLoadRunnable;
import com.privolix.qiuai.util.AusUtil;
import com.privolix.qiuai.util.ImageUtil;
import com.privolix.qiuai.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sliding cards: the recommended users one card at a time. "下一个" moves on; at the end of the
 * deck the next page is loaded (SlidingHandler LOAD, nextPage). A card opens the profile.
 */
public class SlidingActivity extends BaseActivity implements View.OnClickListener {

	private final List<UserDo> deck = new ArrayList<UserDo>();
	/** Position of the card shown; deck.size() once the deck is used up. */
	private int index = 0;
	/** Pages in the deck, counted from 1 as RecommendLoadRunnable does. */
	private int page = 0;

	private View card;
	private View empty;
	private ImageView face;
	private TextView nick;
	private TextView info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sliding);
		((TextView) findViewById(R.id.title_name)).setText("推荐");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sliding_next).setOnClickListener(this);
		card = findViewById(R.id.sliding_card);
		card.setOnClickListener(this);
		empty = findViewById(R.id.sliding_empty);
		face = (ImageView) findViewById(R.id.sliding_face);
		nick = (TextView) findViewById(R.id.sliding_nick);
		info = (TextView) findViewById(R.id.sliding_info);
		loadNext();
	}

	private void loadNext() {
		ThreadUtil.execute(new RecommendLoadRunnable(page + 1, new SlidingHandler(Looper.myLooper(), this)));
	}

	/** Starts a new deck with these users. */
	public void refresh(List<UserDo> users) {
		deck.clear();
		index = 0;
		page = 1;
		add(users);
		show();
	}

	/** Adds the next page to the deck; users already in it are skipped. */
	public void nextPage(List<UserDo> users) {
		if (add(users) > 0) {
			page++;
		}
		show();
	}

	private int add(List<UserDo> users) {
		int added = 0;
		if (users != null) {
			for (UserDo user : users) {
				if (!contains(user.getUid())) {
					deck.add(user);
					added++;
				}
			}
		}
		return added;
	}

	private boolean contains(Integer uid) {
		for (UserDo user : deck) {
			if (user.getUid().equals(uid)) {
				return true;
			}
		}
		return false;
	}

	private void show() {
		if (index >= deck.size()) {
			card.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
			return;
		}
		UserDo user = deck.get(index);
		empty.setVisibility(View.GONE);
		card.setVisibility(View.VISIBLE);
		ImageUtil.setViewImage(face, user.getFace(), R.drawable.default_avatar);
		nick.setText(user.getNick());
		info.setText(AusUtil.getAgeHeightIncome(user));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sliding_next:
			if (index < deck.size()) {
				index++;
			}
			show();
			if (index >= deck.size()) {
				loadNext();
			}
			break;
		case R.id.sliding_card:
			Intent intent = new Intent(this, PersonalInfoActivity.class);
			intent.putExtra(PersonalInfoActivity.KEY_USER, deck.get(index));
			startActivity(intent);
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
