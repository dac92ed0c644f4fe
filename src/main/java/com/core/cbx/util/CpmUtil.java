/*
 * True only when cbx.properties sets cpm.allowSharedWithExternal to "true", in any case; unset
 * gives false.
 */
package com.core.cbx.util;

import com.core.cbx.ui.zk.util.CbxUiUtils;

public final class CpmUtil {

	private CpmUtil() {
	}

	public static boolean isAllowSharedCpmWithExternal() {
		return Boolean.parseBoolean(CbxUiUtils.getConfigValue("cpm.allowSharedWithExternal"));
	}
}
