package com.core.cbx.ui.zk.cul.grid;

import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Row;

/**
 * A grid row with the record it shows and its selected and deleted state.
 */
public class BaseRow extends Row {

	private static final long serialVersionUID = 1262815271906373020L;

	private static final String CSS_DELETED_ROW = "cbx-row-deleted";

	private Object data;
	private boolean selected;
	private boolean deleted;
	/**
	 * Optional; a row without a box only changes its flag.
	 */
	private Checkbox rowSelectionBox;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Also ticks or unticks the row's selection box.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		if (rowSelectionBox != null) {
			rowSelectionBox.setChecked(selected);
		}
	}

	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * A deleted row is struck through.
	 */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
		// This replaces any other sclass on the row, and restoring the row clears the class to
		// null.
		setSclass(deleted ? CSS_DELETED_ROW : null);
	}

	public Checkbox getRowSelectionBox() {
		return rowSelectionBox;
	}

	public void setRowSelectionBox(Checkbox rowSelectionBox) {
		this.rowSelectionBox = rowSelectionBox;
	}
}
