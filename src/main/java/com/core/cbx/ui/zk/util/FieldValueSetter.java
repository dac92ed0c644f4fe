package com.core.cbx.ui.zk.util;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class FieldValueSetter {

	private FieldValueSetter() {
	}

	/**
	 * Sets the last segment of a dotted path on the nested map that the path leads to; nothing is
	 * set when that map is missing.
	 */
	@SuppressWarnings("unchecked")
	public static void setEntityFieldValue(Map<String, Object> map, String path, Object value) {
		String parentPath = StringUtils.substringBeforeLast(path, ".");
		// A path without a dot sets the key on the map itself.
		Object parent = path.contains(".") ? FieldValueGetter.getEntityFieldValue(map, parentPath) : map;
		// "." + path makes a dotless path its own last segment; e.g. "a.b.c" puts key "c" into the
		// map at "a.b". A missing or non-map parent leaves everything unchanged.
		if (parent instanceof Map) {
			((Map<String, Object>) parent).put(StringUtils.substringAfterLast("." + path, "."), value);
		}
	}
}
