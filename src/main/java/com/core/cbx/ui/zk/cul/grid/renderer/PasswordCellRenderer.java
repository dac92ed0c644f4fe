/*
 * Renders a password column. Read-only cells show a masked label; editable cells show a Password
 * textbox holding the value, with edits saved through registerSaveEvent.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.Password;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;

public class PasswordCellRenderer extends TextCellRenderer {
	private static final long serialVersionUID = 3175824142376940248L;
	private static final String TYPE_PASSWORD = "password";

	@Override
	public void render(Cell cell, BaseColumn col, Object data) {
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		boolean readonly = grid.isReadonly() || col.isReadonly();
		// Read-only cells show a label with a fixed mask, never the password itself.
		if (readonly) {
			renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxLabelDefaultRenderer");
			maskPasswordLabel(cell);
			return;
		}
		String width = col.getCellWidth();
		Object value = getFieldValue(col, data);
		Password passwordTextbox = new Password();
		passwordTextbox.setDisabled(readonly);
		passwordTextbox.setWidth(width);
		// A null value becomes the empty string, which skips the getStatusName lookup.
		String val = value == null ? "" : ObjectUtils.toString(value);
		if (StringUtils.isNotBlank(val)) {
			// Non-blank values pass through getStatusName with the grid before they are shown.
			val = getStatusName(col.getId(), val, data, grid);
		}
		passwordTextbox.setValue(val);
		
		if (!readonly) {
			registerSaveEvent(passwordTextbox, col, data);
		}
		
		cell.appendChild(passwordTextbox);
		// Setting the type to password makes the browser hide the typed characters.
		if (cell.getFirstChild() instanceof Password) {
			((Textbox) cell.getFirstChild()).setType(TYPE_PASSWORD);
		}
	}

}
