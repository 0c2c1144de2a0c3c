/*
 * Reads the bundled location.json once per process into a static map from code to LocationDo. It
 * flattens the nested province, city and district arrays and records each entry's parent code.
 * Every instance shares that map, and lookups by code and child lists are served from memory, with
 * child order following the file.
 */
package com.privolix.qiuai.dao;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privolix.qiuai.dao.domain.LocationDo;
import com.privolix.qiuai.dao.orm.exception.AfinalException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 地区数据：assets/location.json 中的省、市、县区（省含children为市，市含children为县区）
 */
public class LocationDao {

	/**
	 * Static and filled once; insertion order is the file's depth-first order.
	 */
	private static Map<Integer, LocationDo> locations;

	public LocationDao(Context context) {
		load(context);
	}

	/**
	 * Synchronized and checked for null, so concurrent first constructions parse the file only
	 * once.
	 */
	private static synchronized void load(Context context) {
		if (locations != null) {
			return;
		}
		try {
			InputStream in = context.getAssets().open("location.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			Map<Integer, LocationDo> map = new LinkedHashMap<>();
			add(map, JSON.parseArray(out.toString("UTF-8")), null);
			// Assigned only after the full parse, so a failure leaves it null and the next
			// constructor tries again.
			locations = map;
		} catch (IOException e) {
			// An IO failure is rethrown as an unchecked AfinalException that keeps the original
			// cause.
			throw (AfinalException) new AfinalException().initCause(e);
		}
	}

	private static void add(Map<Integer, LocationDo> map, JSONArray items, Integer parent) {
		for (int i = 0; i < items.size(); i++) {
			JSONObject item = items.getJSONObject(i);
			LocationDo location = new LocationDo();
			location.setCode(item.getInteger("code"));
			location.setName(item.getString("name"));
			location.setParent(parent);
			// A duplicate code overwrites the earlier entry but keeps its first position in the
			// LinkedHashMap.
			map.put(location.getCode(), location);
			JSONArray children = item.getJSONArray("children");
			if (children != null) {
				// The recursion passes this code as the parent, so a city gets its province's code
				// and a district gets its city's code.
				add(map, children, location.getCode());
			}
		}
	}

	/**
	 * 代码对应的地区，不认识时为null
	 */
	public LocationDo getLocation(Integer code) {
		return code == null ? null : locations.get(code);
	}

	public List<LocationDo> getProvinces() {
		return getChildren(null);
	}

	/**
	 * 省下的市或市下的县区，按文件中的顺序
	 */
	public List<LocationDo> getChildren(Integer parentCode) {
		List<LocationDo> rst = new ArrayList<>();
		for (LocationDo location : locations.values()) {
			// A linear scan over all entries; a null parentCode selects the top level, the
			// provinces.
			if (parentCode == null ? location.getParent() == null : parentCode.equals(location.getParent())) {
				rst.add(location);
			}
		}
		return rst;
	}
}
