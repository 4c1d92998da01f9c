/*
 * Thin wrappers over fastjson; parseArray always returns a fresh, mutable list.
 */
package com.lanrono.driver.connect;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/** Turns JSON text into beans. */
public class MyData {

	public static <T> T parseObject(String json, Class<T> cls) {
		return JSON.parseObject(json, cls);
	}

	/** An empty text gives an empty list. */
	public static <T> List<T> parseArray(String json, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		// Null, empty and whitespace-only text, e.g. "  ", all skip parsing.
		if (json != null && !json.trim().equals("")) {
			list.addAll(JSON.parseArray(json, cls));
		}
		return list;
	}
}
