/*
 * Renders a textarea column's grid cell as a three-row Textarea. It is disabled when the grid, the
 * column or the per-row check makes it readonly. It shows the popup label from the column's
 * "popupLabel" attribute and gets a save handler only when editable. The box width is derived once
 * per column and cached as a column attribute for later rows.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.Textarea;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.util.ZulUtil;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

public class TextareaCellRenderer extends DefaultCellRenderer {

	private static final long serialVersionUID = -5849931983846277336L;
	private static final String TEXT_AREA_WIDTH = "TEXTAREA_WIDTH";
	@Override
	public void render(Cell cell, BaseColumn col, Object data) {
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		boolean readonly = grid.isReadonly() ||
						col.isReadonly() ||
						this.isCustomizedReadonly(cell, col, data);
		String popupLabel = null == col.getAttribute("popupLabel") ? "" : (String) col.getAttribute("popupLabel");
		Object value = this.getFieldValue(col, data);
		Textarea ta = new Textarea();
		ta.setRows(3);
		// The width is computed on the first row rendered and stored on the column, so later rows
		// reuse it even if the column's cell width changes afterwards.
		String width = (String) col.getAttribute(TEXT_AREA_WIDTH);
		if(width == null){
			width = handleWidth(col.getCellWidth());
			col.setAttribute(TEXT_AREA_WIDTH,width);
		}
		ta.setWidth(width);
		ta.setDisabled(readonly);
		ta.setPopupLabel(popupLabel);
		// The cast means the field value must be a String or null here.
		ta.setValue(value == null ? "" : (String) value);
		if(!readonly) {
			registerSaveEvent(ta, col, data);
		}
		cell.appendChild(ta);
	}
	
	/**
	 * Cuts the text from "px" onward when it appears after position 0, uses ZulUtil's Textarea
	 * cell width when no width is given, then subtracts 17; for example "200px" gives "200", then
	 * 183, then "183px". Text that is not a whole number makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private String handleWidth(String width){
		//remove the px to find width 
		int index = StringUtils.indexOfIgnoreCase(width,"px");
		if(index > 0){
			width = StringUtils.substring(width,0,index);
		}
		//find default width if width is null 
		if(width == null){
			width = String.valueOf(ZulUtil.getCellWidth("L", "Textarea"));
		}
		
		int widthInt = Integer.parseInt(width);
		widthInt = widthInt - 17;
		return String.valueOf(widthInt) + "px";
		
	}

}
