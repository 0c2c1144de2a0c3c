/*
 * Builds, once per class, the mapping FinalDb needs: the table name, the primary-key TableId and a
 * Property for every storable field, and turns it into a CREATE TABLE statement. get() reflects
 * over the class's declared fields only, so inherited fields are never mapped. It caches each
 * result in a static map that lasts for the rest of the process. FinalDb.db() reads getTableName
 * and getCreateSql to create the table before the first operation on each class.
 */
package com.privolix.qiuai.dao.orm.table;

import android.database.DatabaseUtils;

import com.privolix.qiuai.dao.orm.annotation.Id;
import com.privolix.qiuai.dao.orm.annotation.Table;
import com.privolix.qiuai.dao.orm.annotation.Transient;
import com.privolix.qiuai.dao.orm.exception.AfinalException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体类与表的映射：表名、主键和各列，按类缓存
 */
public class TableInfo {

	/**
	 * Guarded by get() being static synchronized; entries are never removed.
	 */
	private static final Map<Class<?>, TableInfo> CACHE = new HashMap<>();

	private String tableName;
	private TableId id;
	private final List<Property> properties = new ArrayList<>();

	public String getTableName() {
		return tableName;
	}

	public TableId getId() {
		return id;
	}

	/**
	 * 主键以外的各列
	 */
	public List<Property> getProperties() {
		return properties;
	}

	/**
	 * 表名取@Table，主键取@Id字段（没有时取名为_id或id的字段），其余字段中能存一列的都映射，
	 * 静态字段和@Transient字段除外；列名取注解的column，没有时用字段名
	 */
	public static synchronized TableInfo get(Class<?> clazz) {
		TableInfo info = CACHE.get(clazz);
		if (info != null) {
			return info;
		}
		info = new TableInfo();
		Table table = clazz.getAnnotation(Table.class);
		// Without @Table the simple class name is used, so a class Foo maps to table Foo.
		info.tableName = table != null ? table.value() : clazz.getSimpleName();

		Field idField = null;
		// The first @Id field found wins, and reflection does not guarantee declaration order, so
		// a class should carry only one.
		for (Field field : clazz.getDeclaredFields()) {
			if (field.getAnnotation(Id.class) != null) {
				idField = field;
				break;
			}
		}
		if (idField == null) {
			for (Field field : clazz.getDeclaredFields()) {
				if (field.getName().equals("_id") || field.getName().equals("id")) {
					idField = field;
					break;
				}
			}
		}
		// A class with neither @Id nor a field named _id or id cannot be mapped, and it fails here
		// on its first use by FinalDb.
		if (idField == null) {
			throw new AfinalException();
		}
		info.id = new TableId();
		info.id.setField(idField);
		info.id.setFieldName(idField.getName());
		Id idAnn = idField.getAnnotation(Id.class);
		// An empty column on the annotation falls back to the field name.
		info.id.setColumn(idAnn != null && idAnn.column().length() > 0 ? idAnn.column() : idField.getName());

		for (Field field : clazz.getDeclaredFields()) {
			// Skips static fields such as serialVersionUID, Java transient fields, @Transient
			// fields and non-column types such as lists. The id field is skipped because it is
			// held separately.
			if (field.equals(idField) || Modifier.isStatic(field.getModifiers())
					|| Modifier.isTransient(field.getModifiers())
					|| field.getAnnotation(Transient.class) != null || !Property.isColumnType(field.getType())) {
				continue;
			}
			Property property = new Property();
			property.setField(field);
			property.setFieldName(field.getName());
			com.privolix.qiuai.dao.orm.annotation.Property ann = field
					.getAnnotation(com.privolix.qiuai.dao.orm.annotation.Property.class);
			property.setColumn(ann != null && ann.column().length() > 0 ? ann.column() : field.getName());
			// An empty string rather than null when there is no annotation, which getCreateSql
			// reads as no default.
			property.setDefaultValue(ann != null ? ann.defaultValue() : "");
			info.properties.add(property);
		}
		// The entry is cached only after a full build, so a class that threw above is tried again
		// on its next get().
		CACHE.put(clazz, info);
		return info;
	}

	/**
	 * 建表语句；整数主键为INTEGER PRIMARY KEY，插入时为空则由SQLite分配
	 */
	public String getCreateSql() {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (\"")
				.append(id.getColumn()).append("\" ").append(id.getSqlType()).append(" PRIMARY KEY");
		for (Property property : properties) {
			sb.append(", \"").append(property.getColumn()).append("\" ").append(property.getSqlType());
			if (property.getDefaultValue() != null && property.getDefaultValue().length() > 0) {
				// sqlEscapeString wraps the default in single quotes and doubles any quote inside
				// it, so 0 becomes '0' and the default is always a string literal.
				sb.append(" DEFAULT ").append(DatabaseUtils.sqlEscapeString(property.getDefaultValue()));
			}
		}
		return sb.append(")").toString();
	}
}
