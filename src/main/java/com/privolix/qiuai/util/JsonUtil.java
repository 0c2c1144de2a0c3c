/*
 * Thin wrappers over fastjson. The parsing methods catch fastjson's runtime exceptions and return
 * null, so callers check for null instead of catching.
 */
package com.privolix.qiuai.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * JSON conversions over fastjson. The parsers answer null for blank or unparsable text.
 */
public class JsonUtil {

	public static <T> T Json2T(String json, Class<T> clazz) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		try {
			return JSON.parseObject(json, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static <T> List<T> Json2List(String json, Class<T> clazz) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		try {
			return JSON.parseArray(json, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static String Object2Json(Object object) {
		return JSON.toJSONString(object);
	}

	/**
	 * The bean's properties as a JSONObject.
	 */
	public static JSONObject Object2JsonObject(Object object) {
		// Only a bean or a map becomes a JSONObject; a list or a plain value makes this cast
		// throw.
		return (JSONObject) JSON.toJSON(object);
	}

	/**
	 * The text as a JSONObject; null when it is not a JSON object (plain text, an array, a number).
	 */
	public static JSONObject json2JsonObject(String json) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		try {
			Object parsed = JSON.parse(json);
			// For example, "[1]" parses to an array and gives null, while {"a":1} gives the
			// object.
			return parsed instanceof JSONObject ? (JSONObject) parsed : null;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
