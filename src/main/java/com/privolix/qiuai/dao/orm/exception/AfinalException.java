/*
 * Unchecked exception type that declares no constructors, so only the implicit no-argument one
 * exists.
 */
package com.privolix.qiuai.dao.orm.exception;

/**
 *	Afinal异常
 */
public class AfinalException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
