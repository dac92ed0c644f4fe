/*
 * Each getter reads one key through CbxUiUtils.getConfigValue, which loads the file once; a
 * missing or blank value falls back to the pattern written beside it.
 */
package com.core.cbx.util;

import com.core.cbx.ui.zk.util.CbxUiUtils;

import org.apache.commons.lang.StringUtils;

/**
 * The global formats of the settings file, with defaults.
 */
public final class FormatUtil {

	private FormatUtil() {
	}

	public static String getDateFormat() {
		return StringUtils.defaultIfBlank(CbxUiUtils.getConfigValue("format.date"), "yyyy-MM-dd");
	}

	public static String getDateTimeFormat() {
		return StringUtils.defaultIfBlank(CbxUiUtils.getConfigValue("format.datetime"), "yyyy-MM-dd HH:mm");
	}

	public static String getInternalDateTimeFormat() {
		return StringUtils.defaultIfBlank(CbxUiUtils.getConfigValue("format.datetime.internal"), "yyyy-MM-dd HH:mm:ss");
	}
}
