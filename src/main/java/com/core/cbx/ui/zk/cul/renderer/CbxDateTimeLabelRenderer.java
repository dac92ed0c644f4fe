package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.util.FormatUtil;

/**
 * A DateTime or Date value by the column format, else by the global date-time format.
 */
public class CbxDateTimeLabelRenderer extends CbxDateLabelRenderer {

	private static final long serialVersionUID = 7064321290813735219L;

	@Override
	protected String getDefaultFormat() {
		// Only the fallback differs; a column format still wins.
		return FormatUtil.getDateTimeFormat();
	}
}
