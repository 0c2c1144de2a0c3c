/*
 * Local store of chats in the FinalDb chat table. It covers saving, state updates keyed by the
 * server mid, per-peer summaries for the message list, one conversation in time order, read
 * marking and wiping. Summaries rely on F.user to tell sent chats from received ones.
 */
package com.privolix.qiuai.dao;

import android.content.Context;

import com.privolix.qiuai.F;
import com.privolix.qiuai.dao.domain.ChatDo;
import com.privolix.qiuai.dao.domain.ChatFo;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.dao.orm.FinalDb;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地聊天表（chat）：本机登录用户收发的全部聊天
 */
public class ChatDao {

	private final FinalDb db;

	public ChatDao(Context context) {
		db = FinalDb.create(context);
	}

	/**
	 * 存一条聊天；返回本地行号，失败为-1
	 */
	public long addChat(ChatDo chat) {
		return db.save(chat);
	}

	/**
	 * 把values上不为null的字段（如送达状态和时间）写到消息id为mid的聊天上
	 */
	public void updateChatState(long mid, ChatDo values) {
		db.update(values, "mid=?", String.valueOf(mid));
	}

	/**
	 * 每个对方一条会话摘要：最后一条聊天、对方发来的未读条数、本地存有的昵称和头像；
	 * 按最后一条的时间从新到旧
	 */
	public List<ChatFo> getChatFos() {
		// With no logged-in user, every chat counts as received and is grouped by its sender.
		Integer me = F.user == null ? null : F.user.getUid();
		// Newest first, so the first chat seen for a peer is its last one; _id breaks ties between
		// chats with the same ctime.
		List<ChatDo> chats = db.findAllByWhere(ChatDo.class, null, null, "ctime DESC, _id DESC");
		// LinkedHashMap keeps the peers in the order of their newest chat, which becomes the order
		// of the returned list.
		Map<Integer, ChatFo> fos = new LinkedHashMap<>();
		for (ChatDo chat : chats) {
			boolean mine = me != null && me.equals(chat.getFuid());
			Integer other = mine ? chat.getTuid() : chat.getFuid();
			ChatFo fo = fos.get(other);
			if (fo == null) {
				fo = new ChatFo();
				fo.setFuid(other);
				fo.setNews(0);
				fo.setChat(chat);
				fos.put(other, fo);
			}
			// A read value of null counts as unread; chats the user sent never count.
			if (!mine && !Boolean.TRUE.equals(chat.getRead())) {
				fo.setNews(fo.getNews() + 1);
			}
		}
		List<ChatFo> rst = new ArrayList<>(fos.values());
		for (ChatFo fo : rst) {
			// One lookup per peer; a peer missing from the user table keeps null nick and face.
			UserDo user = db.findById(UserDo.class, fo.getFuid());
			if (user != null) {
				fo.setNick(user.getNick());
				fo.setFace(user.getFace());
			}
		}
		return rst;
	}

	/**
	 * 与uid的全部聊天（他发的和发给他的），按时间从旧到新
	 */
	public List<ChatDo> getChats(Integer uid) {
		String id = String.valueOf(uid);
		return db.findAllByWhere(ChatDo.class, "fuid=? OR tuid=?", new String[] { id, id }, "ctime ASC, _id ASC");
	}

	/**
	 * 把uid发来的未读聊天标为已读
	 */
	public void markRead(Integer uid) {
		ChatDo values = new ChatDo();
		values.setRead(true);
		// The column name is quoted. Rows with read null or 0 are both treated as unread, the same
		// rule getChatFos counts by.
		db.update(values, "fuid=? AND (\"read\" IS NULL OR \"read\"=0)", String.valueOf(uid));
	}

	public void clear() {
		db.deleteByWhere(ChatDo.class, null);
	}
}
