/*
 * Contract for grid cell renderers: render fills a Cell for a column from the row data.
 * RENDER_BUTTON_GRID is the key under which ButtonCellRenderer passes the grid to actions.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;

import org.zkoss.zul.Cell;

/**
 * @description: Grid单元格渲染接口
 */
public interface CellRenderer {

	public static final String RENDER_BUTTON_GRID = "RENDER_BUTTON_GRID";
	public static final String RENDER_BUTTON_ROWENTITY = "RENDER_BUTTON_ROWENTITY";
	public static final String ROW_DATA = "rowData";

	public void render(Cell cell, BaseColumn col, Object data);

	public Object dataFilterRule(Object value);

}
