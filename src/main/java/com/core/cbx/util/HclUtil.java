package com.core.cbx.util;

import org.apache.commons.lang.StringUtils;

public final class HclUtil {

	private HclUtil() {
	}

	/**
	 * A node name inside a "/"-separated lineage has its "/" written as "%2F" and its "%" as
	 * "%25"; this gives the name back.
	 */
	public static String unescape(String name) {
		// "%2F" is replaced first, so "%252F" gives back "%2F", not "/".
		return StringUtils.replace(StringUtils.replace(name, "%2F", "/"), "%25", "%");
	}
}
