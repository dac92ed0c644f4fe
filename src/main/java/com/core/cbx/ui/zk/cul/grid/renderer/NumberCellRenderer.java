/*
 * Renders a whole-number cell. A read-only grid or column gets a number label. Otherwise the cell
 * gets a CbxLongbox set to the user's locale and the column's format, and edits are saved through
 * registerSaveEvent.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.CbxLongbox;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

public class NumberCellRenderer extends DefaultCellRenderer {

	private static final long serialVersionUID = -3665113424190665606L;

	@Override
	public void render(Cell cell, BaseColumn col, Object data) {
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		boolean readonly = grid.isReadonly() || col.isReadonly();
		if (readonly) {
			renderLabel(cell, col, data,"com.core.cbx.ui.zk.cul.renderer.CbxNumberLabelRenderer");
			return;
		}
		String width = col.getCellWidth();
		Object value = getFieldValue(col, data);
		CbxLongbox lb = new CbxLongbox();
		CbxUiUtils.setComponentLocale(lb);
		lb.setFormat(col.getFormat());
		lb.setDisabled(readonly);
		lb.setWidth(width);
		if (value != null) {
			// The value's string form must parse as a long: 42 gives 42, while 4.5 or text makes
			// Long.parseLong throw NumberFormatException.
			lb.setValue(Long.parseLong(value.toString()));
		}
		if (!readonly) {
			registerSaveEvent(lb, col, data);
		}
		cell.appendChild(lb);
	}

}
