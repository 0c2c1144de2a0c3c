/*
 * Keeps each user's partner wishes in the FinalDb user_want table, one row per uid. A row is
 * replaced whole on every add, and clear wipes the table.
 */
package com.privolix.qiuai.dao;

import android.content.Context;

import com.privolix.qiuai.dao.domain.UserWantDo;
import com.privolix.qiuai.dao.orm.FinalDb;

/**
 * 本地择偶条件表（user_want），每个用户一行
 */
public class UserWantDao {

	private final FinalDb db;

	public UserWantDao(Context context) {
		db = FinalDb.create(context);
	}

	/**
	 * 按uid插入，已有时替换
	 */
	public void addUserWant(UserWantDo want) {
		db.saveOrReplace(want);
	}

	public void clear() {
		db.deleteByWhere(UserWantDo.class, null);
	}
}
