/*
 * Class-level annotation whose single value has no default, so it must be given wherever it is
 * applied; kept at runtime.
 */
package com.privolix.qiuai.dao.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String value();
}
