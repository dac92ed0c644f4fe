/*
 * Renders a cell as a checkbox bound to a row field. The box is disabled when the grid, the column
 * or the customized read-only check says the cell is read-only. When it is editable, checking
 * writes a Boolean back into the row map, unless a subclass turns on the special-event hook and
 * supplies its own listener.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.util.FieldValueSetter;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Row;

public class CheckboxCellRenderer extends DefaultCellRenderer {

	private static final long serialVersionUID = 7509759674708055569L;

	@Override
	public void render(Cell cell, final BaseColumn col, final Object data) {

		final BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		boolean readonly = grid.isReadonly() || col.isReadonly()
				|| this.isCustomizedReadonly(cell, col, data);
		Object value = getDuplicitousFieldValue(col, data);
		Checkbox cb = new Checkbox();
		cb.setDisabled(readonly);
		// A Boolean value is used as is. Any other value is checked only when its string form is
		// "1". For example, Integer 1 and "1" are checked, while "true" and null are not.
		if (value instanceof Boolean) {
			cb.setChecked(value == null ? false : (Boolean) value);
		} else {
			cb.setChecked(value != null && "1".equals(value.toString()));
		}
		if (!readonly) {
			if (isRequiredSpecialEvent()) {
				EventListener<CheckEvent> checkBoxListener = this
						.newCheckBoxEventListener(data, col, grid);
				cb.addEventListener(Events.ON_CHECK, checkBoxListener);
			} else {
				cb.addEventListener(Events.ON_CHECK,
						new EventListener<CheckEvent>() {
							@Override
							public void onEvent(CheckEvent event)
									throws Exception {

								// The column mapping, when not blank, is the field path written
								// to. Otherwise the column id is used.
								if (!StringUtils.isBlank(col.getMapping()))
									FieldValueSetter
											.setEntityFieldValue(
													(Map<String, Object>) data,
													col.getMapping(),
													event.isChecked());
								else
									FieldValueSetter
											.setEntityFieldValue(
													(Map<String, Object>) data,
													col.getId(),
													event.isChecked());
							}
						});
			}
		}
		cell.appendChild(cb);
	}

	/**
	 * 是否需要特殊的事件,true:调用newCheckBoxEventListener方法添加特殊事件
	 * 
	 * @return
	 */
	protected boolean isRequiredSpecialEvent() {
		return false;
	}

	/**
	 * 添加特殊事件的监听类
	 * 
	 * @param data
	 * @param col
	 * @param grid
	 * @return
	 */
	protected EventListener<CheckEvent> newCheckBoxEventListener(Object data,
			BaseColumn col, Grid grid) {
		return null;
	}

	/**
	 * Subclasses may override this to read the checkbox value differently. By default it is the
	 * plain field value.
	 */
	protected Object getDuplicitousFieldValue(BaseColumn col, Object data) {
		return getFieldValue(col, data);
	}
}
