/*
 * Null-tolerant zero tests; the comparison goes through doubleValue, so 0, 0L and 0.0 all count as
 * zero.
 */
package com.privolix.qiuai.util;

/**
 * Tests on boxed numbers that may be null.
 */
public class NumericUtil {

	public static boolean isNullOr0(Number n) {
		return n == null || n.doubleValue() == 0;
	}

	public static boolean isNotNullOr0(Number n) {
		return !isNullOr0(n);
	}
}
