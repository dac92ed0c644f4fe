package com.core.cbx.ui.zk.util;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class FieldValueGetter {

	private FieldValueGetter() {
	}

	/**
	 * The value at a dotted path such as "a.b", walking nested maps; null for a blank path or when
	 * a step is missing.
	 */
	@SuppressWarnings("unchecked")
	public static Object getEntityFieldValue(Map<String, Object> map, String path) {
		if (StringUtils.isBlank(path)) {
			return null;
		}
		Object value = map;
		// split drops empty segments, so "a..b" reads as "a.b".
		for (String field : StringUtils.split(path, ".")) {
			// A null map, or a step that is not a map, gives null.
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<String, Object>) value).get(field);
		}
		return value;
	}
}
