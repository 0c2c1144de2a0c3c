/*
 * User rows in the FinalDb user table, keyed by uid. It offers a full replace on add, a partial
 * update by id, a slim UserSo view of uid, nick and face, and a full wipe.
 */
package com.privolix.qiuai.dao;

import android.content.Context;

import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.dao.domain.UserSo;
import com.privolix.qiuai.dao.orm.FinalDb;

/**
 * 本地用户表（user）：自己和聊过天的人
 */
public class UserDao {

	private final FinalDb db;

	public UserDao(Context context) {
		db = FinalDb.create(context);
	}

	/**
	 * 按uid插入，已有时整行替换；返回行号，user为null、没有uid或写入失败时为-1
	 */
	public long addUser(UserDo user) {
		// Rejected before reaching the database, so a row without its primary key is never
		// written.
		if (user == null || user.getUid() == null) {
			return -1;
		}
		return db.saveOrReplace(user);
	}

	/**
	 * uid、昵称和头像；本地没有此人时为null
	 */
	public UserSo getUserSo(Integer uid) {
		if (uid == null) {
			return null;
		}
		// Looked up by the @Id column, uid.
		UserDo user = db.findById(UserDo.class, uid);
		if (user == null) {
			return null;
		}
		UserSo so = new UserSo();
		so.setUid(user.getUid());
		so.setNick(user.getNick());
		so.setFace(user.getFace());
		return so;
	}

	/**
	 * 只把传入对象上不为null的字段写到uid那一行
	 */
	public void updateUser(UserDo user) {
		db.updateById(user);
	}

	public void clear() {
		// A null condition deletes every row.
		db.deleteByWhere(UserDo.class, null);
	}
}
