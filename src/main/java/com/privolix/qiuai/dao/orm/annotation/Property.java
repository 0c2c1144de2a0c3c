/*
 * Field annotation carrying an optional column name and default value, both empty strings unless
 * set; kept at runtime so reflection can read it.
 */
package com.privolix.qiuai.dao.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property {
	String column() default "";

	String defaultValue() default "";
}
