/*
 * Photo rows in the FinalDb user_photo table: a per-user list in upload order, a batch
 * insert-or-replace keyed by photo id, and a full wipe.
 */
package com.privolix.qiuai.dao;

import android.content.Context;

import com.privolix.qiuai.dao.domain.UserPhotoDo;
import com.privolix.qiuai.dao.orm.FinalDb;

import java.util.List;

/**
 * 本地相册表（user_photo）
 */
public class UserPhotoDao {

	private final FinalDb db;

	public UserPhotoDao(Context context) {
		db = FinalDb.create(context);
	}

	/**
	 * uid的照片，按上传顺序；返回的是ArrayList，没有时为空表
	 */
	public List<UserPhotoDo> getUserPhotos(Integer uid) {
		// Ordered by ctime, then id, so photos with the same time keep a stable order.
		return db.findAllByWhere(UserPhotoDo.class, "uid=?", new String[] { String.valueOf(uid) },
				"ctime ASC, id ASC");
	}

	/**
	 * 按照片id插入，已有时替换
	 */
	public void addUserPhotos(List<UserPhotoDo> photos) {
		// Each photo is written on its own; an empty list writes nothing.
		for (UserPhotoDo photo : photos) {
			db.saveOrReplace(photo);
		}
	}

	public void clear() {
		db.deleteByWhere(UserPhotoDo.class, null);
	}
}
