/*
 * Renders a text column's grid cell. If the grid, the column or the per-row check makes the cell
 * readonly, it hands off to label rendering and stops. Otherwise it builds an editable Textbox
 * sized to the column, fills it with the field value (mapped through getStatusName when not blank)
 * and registers the save handler.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;

/**
 * The renderer class for TEXT type column.
 */
public class TextCellRenderer extends DefaultCellRenderer {
	
	private static final long serialVersionUID = -6897074109278437302L;

	@Override
	public void render(Cell cell, BaseColumn col, Object data) {
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		boolean readonly = grid.isReadonly() ||
						col.isReadonly() ||
						this.isCustomizedReadonly(cell, col, data);
		//If field is readonly should show label
		if(readonly) {
			// Returning here means every Textbox built below belongs to an editable cell.
			this.renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxLabelDefaultRenderer");
			return;
		}
		String width = col.getCellWidth();
		Object value = this.getFieldValue(col, data);
		Textbox tb = new Textbox();
		tb.setDisabled(readonly);
		tb.setWidth(width);
		// A null value becomes an empty string, and the blank check then skips getStatusName for
		// it and for whitespace-only text.
		String val = value == null ? "" : ObjectUtils.toString(value);
		if(StringUtils.isNotBlank(val)) {
			val = this.getStatusName(col.getId(), val, data, grid);
		}
		tb.setValue(val);
		if(!readonly) {
			registerSaveEvent(tb, col, data);
		}
		cell.appendChild(tb);
	}

}
