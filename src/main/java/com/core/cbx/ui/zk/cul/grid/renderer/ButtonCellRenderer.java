/*
 * Renders a cell as a button whose click runs the column's UI action through ActionExecutor. The
 * action context carries the button, the grid, the row data as "doc" and the grid's composer
 * attribute. Columns marked always-editable keep the button enabled and clickable even when the
 * grid or the column is read-only.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.SearchViewGrid;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

public class ButtonCellRenderer extends DefaultCellRenderer {

	@Override
	public void render(final Cell cell, final BaseColumn col, final Object data) {

		final BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		boolean readonly = grid.isReadonly() || col.isReadonly();
		String width = col.getCellWidth();

		final Button btn = new Button();
		btn.setWidth(width);
		// In a SearchViewGrid, and for always-editable columns, this step does not disable the
		// button.
		if (!(grid instanceof SearchViewGrid) && !col.isAlwaysEditable())
			btn.setDisabled(readonly);

		// 设置按钮的显示标签
		btn.setLabel(col.getAttribute("buttonLabel") == null ? ""
				: (String) col.getAttribute("buttonLabel"));

		// The listener is attached only when the button can act. A read-only button in a
		// SearchViewGrid is therefore enabled but does nothing when clicked.
		if (!readonly || col.isAlwaysEditable()) {
			btn.addEventListener(Events.ON_CLICK,
					new EventListener<MouseEvent>() {
						@Override
						public void onEvent(MouseEvent event) throws Exception {

							Map<String, Object> actCtx = new HashMap<String, Object>();
							actCtx.put("$target", btn);
							actCtx.put(RENDER_BUTTON_GRID, grid);
							actCtx.put("doc", data);
							actCtx.put("$composer",
									grid.getAttribute("composer"));
							ActionExecutor.execute(col.getUiAction(),
									col.getActionParams(), actCtx);
						}
					});
		}
		if (col.isAlwaysEditable())
			btn.setDisabled(!col.isAlwaysEditable());
		cell.appendChild(btn);
	}

}
