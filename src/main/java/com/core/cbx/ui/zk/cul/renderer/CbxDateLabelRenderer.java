/*
 * Turns a cell's date value into label text. The pattern comes from the column, or from
 * getDefaultFormat, which subclasses override, and both DateTime and Date values are formatted in
 * the current locale.
 */
package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.util.FormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.zkoss.util.Locales;

/**
 * A DateTime or Date value by the column format, else by the global date format.
 */
public class CbxDateLabelRenderer extends CbxLabelDefaultRenderer {

	private static final long serialVersionUID = -2981554026436377216L;

	@Override
	protected String getText(BaseColumn col, Object value, Object data) {
		// A null or whitespace-only column format falls back to the default pattern.
		String format = StringUtils.defaultIfBlank(col.getFormat(), getDefaultFormat());
		if (value instanceof DateTime) {
			return ((DateTime) value).format(format, Locales.getCurrent());
		} else if (value instanceof Date) {
			return new SimpleDateFormat(format, Locales.getCurrent()).format((Date) value);
		}
		// Null, or any value that is neither of the two types, gives empty text.
		return "";
	}

	protected String getDefaultFormat() {
		return FormatUtil.getDateFormat();
	}
}
