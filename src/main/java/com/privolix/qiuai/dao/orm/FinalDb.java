/*
 * Stores annotated entity objects in one app-wide SQLite file through reflection. TableInfo
 * describes each entity class, toValues turns an entity into ContentValues for inserts and
 * updates, and fromCursor turns query rows back into new entities. Every public operation goes
 * through db(), which opens the writable database and runs the class's CREATE TABLE IF NOT EXISTS
 * once per instance, recording it in checkedTables. DbHelper clears that set whenever the file is
 * created or upgraded, so the tables are built again afterwards.
 */
package com.privolix.qiuai.dao.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privolix.qiuai.dao.orm.exception.AfinalException;
import com.privolix.qiuai.dao.orm.table.Property;
import com.privolix.qiuai.dao.orm.table.TableInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 反射ORM：按注解把实体存入应用的SQLite库，表在第一次使用时创建
 */
public class FinalDb {

	private static final String DB_NAME = "qiuai.db";
	/**
	 * Raising this makes onUpgrade drop every table, which loses all stored rows.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * The shared instance; it is only replaced inside create(), under the class lock.
	 */
	private static FinalDb instance;

	private final Context app;
	private final DbHelper helper;
	/**
	 * Names of the tables already created in this file during this instance's life. db() locks on
	 * the set before reading or adding to it.
	 */
	private final Set<String> checkedTables = new HashSet<>();

	private FinalDb(Context context) {
		app = context.getApplicationContext();
		helper = new DbHelper(app);
	}

	/**
	 * 整个应用共用一个库文件和一个连接；新的应用上下文换新的连接
	 */
	public static synchronized FinalDb create(Context context) {
		// Application contexts are compared by reference. A different one closes the old helper
		// before the new instance is built, so the old connection is not left open.
		if (instance == null || instance.app != context.getApplicationContext()) {
			if (instance != null) {
				instance.helper.close();
			}
			instance = new FinalDb(context);
		}
		return instance;
	}

	private SQLiteDatabase db(Class<?> clazz) {
		// getWritableDatabase first runs DbHelper.onCreate or onUpgrade when needed, and both
		// clear checkedTables before the check below, so a fresh or upgraded file always gets its
		// tables created again.
		SQLiteDatabase db = helper.getWritableDatabase();
		TableInfo info = TableInfo.get(clazz);
		synchronized (checkedTables) {
			if (!checkedTables.contains(info.getTableName())) {
				// CREATE TABLE IF NOT EXISTS leaves a table from an earlier run untouched.
				db.execSQL(info.getCreateSql());
				checkedTables.add(info.getTableName());
			}
		}
		return db;
	}

	/**
	 * 插入一行，值为null的字段不写；返回行号，失败为-1
	 */
	public long save(Object entity) {
		// The id is included only when it is set; a null id is left out of the values.
		return db(entity.getClass()).insert(TableInfo.get(entity.getClass()).getTableName(), null,
				toValues(entity, true));
	}

	/**
	 * 插入一行，主键已存在时整行替换；返回行号，失败为-1
	 */
	public long saveOrReplace(Object entity) {
		// SQLite's REPLACE deletes the old row first, so columns whose field is null here end up
		// with their default or NULL instead of keeping the old value.
		return db(entity.getClass()).insertWithOnConflict(TableInfo.get(entity.getClass()).getTableName(), null,
				toValues(entity, true), SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * 把实体上不为null的字段（主键除外）写到满足条件的行上；返回改动的行数
	 */
	public int update(Object entity, String where, String... whereArgs) {
		ContentValues values = toValues(entity, false);
		// With every field null there is nothing to set, and SQLiteDatabase.update rejects empty
		// values, so this returns 0 instead.
		if (values.size() == 0) {
			return 0;
		}
		return db(entity.getClass()).update(TableInfo.get(entity.getClass()).getTableName(), values, where,
				whereArgs);
	}

	/**
	 * 按主键更新不为null的字段
	 */
	public int updateById(Object entity) {
		TableInfo info = TableInfo.get(entity.getClass());
		Object id = info.getId().getValue(entity);
		// A null id cannot be bound as the ? argument, so this throws AfinalException before any
		// query runs.
		if (id == null) {
			throw new AfinalException();
		}
		// The column is quoted the same way TableInfo quotes it. For a key column uid holding 7,
		// this becomes "uid"=? bound to "7".
		return update(entity, "\"" + info.getId().getColumn() + "\"=?", id.toString());
	}

	/**
	 * 按条件查询，where为null时查整张表；返回ArrayList，没有时为空表
	 */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String[] whereArgs, String orderBy) {
		TableInfo info = TableInfo.get(clazz);
		// Null columns select every column, and fromCursor then finds each field's column by name.
		Cursor cursor = db(clazz).query(info.getTableName(), null, where, whereArgs, null, null, orderBy);
		List<T> rst = new ArrayList<>();
		try {
			while (cursor.moveToNext()) {
				rst.add(fromCursor(clazz, info, cursor));
			}
		} finally {
			// Closing in finally frees the cursor even when building an entity throws.
			cursor.close();
		}
		return rst;
	}

	/**
	 * 按主键查一行，没有时为null
	 */
	public <T> T findById(Class<T> clazz, Object id) {
		TableInfo info = TableInfo.get(clazz);
		// Because of id.toString(), a null id throws NullPointerException here.
		List<T> rst = findAllByWhere(clazz, "\"" + info.getId().getColumn() + "\"=?",
				new String[] { id.toString() }, null);
		return rst.isEmpty() ? null : rst.get(0);
	}

	/**
	 * 按条件删除，where为null时清空整张表；返回删除的行数
	 */
	public int deleteByWhere(Class<?> clazz, String where, String... whereArgs) {
		return db(clazz).delete(TableInfo.get(clazz).getTableName(), where, whereArgs);
	}

	private ContentValues toValues(Object entity, boolean withId) {
		TableInfo info = TableInfo.get(entity.getClass());
		ContentValues values = new ContentValues();
		// Inserts pass true so an explicit id is kept; updates pass false so the key column is
		// never rewritten.
		if (withId) {
			Object id = info.getId().getValue(entity);
			if (id != null) {
				info.getId().putValue(values, id);
			}
		}
		for (Property property : info.getProperties()) {
			Object value = property.getValue(entity);
			// Nulls are skipped, so an insert lets column defaults apply and an update leaves
			// those columns unchanged.
			if (value != null) {
				property.putValue(values, value);
			}
		}
		return values;
	}

	private <T> T fromCursor(Class<T> clazz, TableInfo info, Cursor cursor) {
		T entity;
		try {
			// Needs a no-argument constructor, and the entities here have only the implicit one.
			// Any reflection failure is wrapped with its cause.
			entity = clazz.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw (AfinalException) new AfinalException().initCause(e);
		}
		// getColumnIndex returns -1 for a column missing from the result, so that field keeps its
		// constructor value.
		int index = cursor.getColumnIndex(info.getId().getColumn());
		if (index >= 0) {
			info.getId().setValue(entity, cursor, index);
		}
		for (Property property : info.getProperties()) {
			index = cursor.getColumnIndex(property.getColumn());
			if (index >= 0) {
				property.setValue(entity, cursor, index);
			}
		}
		return entity;
	}

	private class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Tables are created on first use by each entity class, not here.
			checkedTables.clear();
		}

		/**
		 * 版本升级时删掉所有表，之后按实体类重新建
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Lists the user tables, leaving out SQLite's internal tables and the android_metadata
			// table that Android maintains.
			Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name<>'android_metadata'", null);
			// All names are read and the cursor is closed before any DROP, so the schema is not
			// changed while it is being read.
			List<String> tables = new ArrayList<>();
			try {
				while (cursor.moveToNext()) {
					tables.add(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}
			for (String table : tables) {
				db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
			}
			// Clearing the set makes the next db() call for each class recreate its table with the
			// current columns.
			checkedTables.clear();
		}
	}
}
