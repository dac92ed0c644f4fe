/*
 * Renders one row of the inspection report requirement group grid, cell by cell, from the column
 * list. Before rendering, it renumbers sequences through resetGroupGridSeqNum, comparing
 * sectionName, description and seq. For rows whose entity has isFromTemplate set, each of the
 * first two data columns has its shared read-only flag turned on before its cell is rendered and
 * restored right after. The four empty hooks run in order: row pre, then cell pre and post around
 * each renderer, then row post. They can be overridden.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseRow;
import com.core.cbx.ui.zk.cul.groupGrid.GroupRowRenderer;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Cell;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.Row;

public class InspectReportRequirementGroupRowRenderer extends GroupRowRenderer {

	public static final String HEADER_LABEL = "Section ";
	public static final String HEADER_LABEL_CLASS = "padding-top:3px";
	public static final String SPACE = " ";
	private static final String FIELD_ID_DESCRIPTION = "description";

	protected void renderRow(Row row, Object data, int index, List cols) {
		((BaseRow) row).setData(data);
		// Drops the row's existing first child before new cells are built.
		Component chd = row.getFirstChild();
		if (chd != null) {
			chd.detach();
		}
		
		boolean rowReadonly = false;
		DynamicEntity entity = (DynamicEntity) data;
		ListModel<Object> listModel = row.getGrid().getModel();
		String[] comparedFields =  {"sectionName",FIELD_ID_DESCRIPTION, "seq"};
		resetGroupGridSeqNum(listModel, entity, comparedFields);
        if(entity.getBoolean("isFromTemplate",Boolean.FALSE)){
			// Template rows also lose all remaining children, so every cell is rebuilt.
			row.getChildren().clear();
			rowReadonly = true;
        }
        
		rowPreCustomLogic(row, data, index);
		// rows from a template keep their first two rendered columns read-only
		int renderedColumns = 0;
		for (Iterator it = cols.iterator(); it.hasNext();) {
			BaseColumn col = (BaseColumn) it.next();
			// Columns are shared by every row, so the original flag is saved and put back; without
			// that, a template row would leave later rows read-only.
			boolean readonlyBefore = col.isReadonly();
			if(renderedColumns < 2 && rowReadonly){
				col.setReadonly(rowReadonly);
			}
			Cell cel = new Cell();
			if (StringUtils.isNotBlank(col.getId())) {
				// For example, row uuid r1 and column qty give the cell id r1_qty_CELL.
				cel.setId(row.getUuid() + "_" + col.getId() + "_CELL");
			}
			if (StringUtils.isNotBlank(col.getType())) {
				cel.setSclass("c-cell-" + StringUtils.lowerCase(col.getType()));
			}
			if(col.getAlign() != null && col.getAlign().equalsIgnoreCase("center")) {
				CbxUiUtils.addSclass(cel, "cbx-align-center");
			}
			row.appendChild(cel);
			
			if ("GRIDROWNUM".equals(col.getType())) {
				renderRowNum(cel, col);
				// Row-number and selection cells restore the flag and do not advance renderedColumns,
				// so they do not count toward the first two columns.
				col.setReadonly(readonlyBefore);
				continue;
			}
			if ("GRIDSELECTION".equals(col.getType())) {
				renderGridSelection(cel, col, data);
				col.setReadonly(readonlyBefore);
				continue;
			}
			CellRenderer renderer = col.getCellRenderer();
			preCustomLogic(row, cel, col, data);
			// Each column supplies its own renderer; renderers that check col.isReadonly() see the
			// forced flag.
			renderer.render(cel, col, data);
			postCustomLogic(row, cel, col, data);
			
			if(rowReadonly){
				col.setReadonly(readonlyBefore);
			}
			renderedColumns ++;
		}

		rowPostCustomLogic(row, data, index);
	}
	
	/**
	 * Hook that runs after old children are removed and before any cell is created; empty here.
	 */
	protected void rowPreCustomLogic(Row row, Object data, int index) {
		
	}

	/**
	 * Hook that runs after every cell of the row has been rendered; empty here.
	 */
	protected void rowPostCustomLogic(Row row, Object data, int index) {
		
	}

	/**
	 * Hook that runs right after a cell's renderer; empty here.
	 */
	protected void postCustomLogic(Row row, Cell cel, BaseColumn col, Object data) {

	}

	/**
	 * Hook that runs before a cell's renderer, with the cell already attached to the row; empty
	 * here.
	 */
	protected void preCustomLogic(Row row, Cell cel, BaseColumn col, Object data) {

	}
	
	
}
