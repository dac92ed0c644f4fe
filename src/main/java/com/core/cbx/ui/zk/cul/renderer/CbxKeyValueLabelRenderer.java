package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.util.CbxUiUtils;

/**
 * The label of the value, whose key is the column format, ".", and the value.
 */
public class CbxKeyValueLabelRenderer extends CbxLabelDefaultRenderer {

	private static final long serialVersionUID = -4719921046652880913L;

	@Override
	protected String getText(BaseColumn col, Object value, Object data) {
		if (value == null) {
			return "";
		}
		// For example, format "a" and value "b" look up the key "a.b".
		return LabelManager.getInstance().getLabel(col.getFormat() + "." + value, CbxUiUtils.getCurrentLocale());
	}
}
