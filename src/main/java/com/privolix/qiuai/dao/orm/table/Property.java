/*
 * Describes one mapped entity field and converts its value in both directions. getValue and
 * putValue carry a field into ContentValues for writes, and setValue reads a cursor column back
 * into the field. setField must be called first, because it sets up the accessible Field and the
 * dataType that getSqlType and setValue branch on. TableInfo builds one Property per field that
 * passes isColumnType, and FinalDb uses them for every insert, update and query.
 */
package com.privolix.qiuai.dao.orm.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.privolix.qiuai.dao.orm.exception.AfinalException;

import java.lang.reflect.Field;

/**
 * 数据库映射字段：一个实体字段对应表中的一列
 */
public class Property {

	private String fieldName;
	private String column;
	/**
	 * Text placed after DEFAULT in the CREATE TABLE statement; an empty string means the column
	 * has no default.
	 */
	private String defaultValue;
	private Class<?> dataType;
	private Field field;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Class<?> getDataType() {
		return dataType;
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
		// setAccessible lets the private entity fields be read and written through reflection.
		this.field.setAccessible(true);
		// dataType is the declared type, so Integer and int differ here, though the branches below
		// treat them alike.
		this.dataType = field.getType();
	}

	/**
	 * 是否为能存入一列的类型（数字、布尔、字符串）
	 */
	public static boolean isColumnType(Class<?> type) {
		// Anything else, such as a List or a nested object, fails this test, and TableInfo skips
		// that field.
		return type == String.class || type == Integer.class || type == int.class || type == Long.class
				|| type == long.class || type == Short.class || type == short.class || type == Byte.class
				|| type == byte.class || type == Boolean.class || type == boolean.class
				|| type == Double.class || type == double.class || type == Float.class || type == float.class;
	}

	/**
	 * 建表用的SQLite列类型
	 */
	public String getSqlType() {
		if (dataType == String.class) {
			return "TEXT";
		}
		if (dataType == Double.class || dataType == double.class || dataType == Float.class
				|| dataType == float.class) {
			return "REAL";
		}
		// Integers, longs, shorts, bytes and booleans all share INTEGER; putValue stores booleans
		// as 1 or 0.
		return "INTEGER";
	}

	public Object getValue(Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw (AfinalException) new AfinalException().initCause(e);
		}
	}

	/**
	 * 把实体上的值放入ContentValues；列名加引号，避免与SQL关键字冲突
	 */
	public void putValue(ContentValues values, Object value) {
		String key = "\"" + column + "\"";
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof Boolean) {
			// Boolean becomes 1 or 0 so that setValue can read it back with getInt.
			values.put(key, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Integer) {
			values.put(key, (Integer) value);
		} else if (value instanceof Long) {
			values.put(key, (Long) value);
		} else if (value instanceof Short) {
			values.put(key, (Short) value);
		} else if (value instanceof Byte) {
			values.put(key, (Byte) value);
		} else if (value instanceof Double) {
			values.put(key, (Double) value);
		} else if (value instanceof Float) {
			values.put(key, (Float) value);
		} else {
			// Strings, and any other type, are stored as their toString text.
			values.put(key, value.toString());
		}
	}

	/**
	 * 从游标的当前行读出本列并写到实体上；空值留给包装类型为null
	 */
	public void setValue(Object entity, Cursor cursor, int index) {
		Object value;
		if (cursor.isNull(index)) {
			// A primitive field cannot hold null, so it keeps its constructor value of 0 or false.
			if (dataType.isPrimitive()) {
				return;
			}
			value = null;
		} else if (dataType == String.class) {
			value = cursor.getString(index);
		} else if (dataType == Integer.class || dataType == int.class) {
			value = cursor.getInt(index);
		} else if (dataType == Long.class || dataType == long.class) {
			value = cursor.getLong(index);
		} else if (dataType == Short.class || dataType == short.class) {
			value = cursor.getShort(index);
		} else if (dataType == Byte.class || dataType == byte.class) {
			// Cursor has no getByte, so the int is narrowed. Values outside -128..127 wrap, so 300
			// reads back as 44.
			value = (byte) cursor.getInt(index);
		} else if (dataType == Boolean.class || dataType == boolean.class) {
			// Any non-zero integer reads as true, which matches the 1 or 0 written by putValue.
			value = cursor.getInt(index) != 0;
		} else if (dataType == Double.class || dataType == double.class) {
			value = cursor.getDouble(index);
		} else {
			// For mapped properties only Float or float reach this branch, because isColumnType
			// admits nothing else.
			value = cursor.getFloat(index);
		}
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw (AfinalException) new AfinalException().initCause(e);
		}
	}
}
