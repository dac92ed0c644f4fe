package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.Map;

/**
 * The column format as a {field} pattern over the row, e.g. "{code} - {name}".
 */
public class CbxPatternLabelRenderer extends CbxLabelDefaultRenderer {

	private static final long serialVersionUID = 2311452083376318804L;

	/**
	 * The fields come from the whole row, not the cell value; a null row shows as empty text.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected String getText(BaseColumn col, Object value, Object data) {
		// A row that is not a map fails this cast.
		return CbxUiUtils.formatEntity(col.getFormat(), (Map<String, Object>) data);
	}
}
