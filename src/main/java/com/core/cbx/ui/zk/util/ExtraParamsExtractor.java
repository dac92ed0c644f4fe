package com.core.cbx.ui.zk.util;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class ExtraParamsExtractor {

	private ExtraParamsExtractor() {
	}

	/**
	 * The value of "type.key" when the params hold that entry, else of "key"; null for a null or
	 * blank params string.
	 */
	public static String getExtraParamValue(String type, String key, String extraParams) {
		if (StringUtils.isBlank(extraParams)) {
			return null;
		}
		Map<String, String> params = CbxUiUtils.paramStringToMap(extraParams);
		String typedKey = type + "." + key;
		// A typed entry wins even when it is empty; e.g. "Icon.size=&size=M" gives "" for type
		// Icon.
		return params.containsKey(typedKey) ? params.get(typedKey) : params.get(key);
	}
}
