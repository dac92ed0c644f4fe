/*
 * Renders a button, labelled with the current locale's text for the additional info key, that runs
 * the column's UI action with the row data when clicked. Whether it is enabled and clickable
 * depends on the grid and column read-only flags, the column's always-editable flag and whether
 * the grid is a SearchViewGrid.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.SearchViewGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

public class MilestoneMoreCellRenderer extends DefaultCellRenderer {

	private static final String POPUP_ADDITIONAL_INFO = "lbl.popCpmTaskDetailWin.cpmTasks.popupAdditionalInfo.btn";

	@Override
	public void render(Cell cell, final BaseColumn col, final Object data) {
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		boolean readonly = grid.isReadonly() || col.isReadonly();
		String width = col.getCellWidth();
		Button btn = new Button();
		btn.setWidth(width);
		// A SearchViewGrid never has the button disabled here, yet it gets a click handler only
		// under the condition below.
		if (!(grid instanceof SearchViewGrid) && !col.isAlwaysEditable()) {
			btn.setDisabled(readonly);
		}
		btn.setLabel(LabelManager.getInstance().getLabel(POPUP_ADDITIONAL_INFO, CbxUiUtils.getCurrentLocale()));
		// Always-editable columns get the handler even in a read-only grid.
		if (!readonly || col.isAlwaysEditable()) {
			btn.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {

				@Override
				public void onEvent(MouseEvent event) throws Exception {
					Map<String, Object> actCtx = new HashMap<String, Object>();
					// The action finds the row under ROW_DATA.
					actCtx.put(ROW_DATA, data);
					ActionExecutor.execute(col.getUiAction(), col.getActionParams(), actCtx);
				}
			});
		}
		// The test is true here, so this enables the button and overrides any earlier disable.
		if(col.isAlwaysEditable()){
			btn.setDisabled(!col.isAlwaysEditable());
		}
		cell.appendChild(btn);
	}


}
