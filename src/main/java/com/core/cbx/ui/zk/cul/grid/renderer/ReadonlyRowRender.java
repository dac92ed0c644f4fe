/*
 * Renders one row of a grouped grid cell by cell, with per-row rules. Rows flagged isFromTemplate
 * get their first two data columns rendered readonly. The critical, major and minor columns are
 * swapped for a new readonly BaseColumn unless the row's matching shown flag is true. Readonly
 * flags live on the shared column objects, so the method sets them for one cell and restores them
 * afterwards. Subclasses add behaviour through the four empty hooks, which run before and after
 * the row and each data cell.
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

public class ReadonlyRowRender extends GroupRowRenderer {

	public static final String HEADER_LABEL = "Section ";
	public static final String HEADER_LABEL_CLASS = "padding-top:3px";
	public static final String SPACE = " ";
	private static final String FIELD_ID_TEST_ITEM = "testItem";
	private static final String CRITICAL = "critical";
	private static final String MAJOR = "major";
	private static final String MINOR = "minor";
	private static final String IS_CRITICAL_SHOWN = "isCriticalShown";
	private static final String IS_MAJOR_SHOWN = "isMajorShown";
	private static final String IS_MINOR_SHOWN = "isMinorShown";
	
	@Override
	protected void renderRow(Row row, Object data, int index, List cols) {
		((BaseRow)row).setData(data);
		Component chd = row.getFirstChild();
		if (chd != null) {
			chd.detach();
		}
		
		boolean rowReadonly = false;
		DynamicEntity entity = (DynamicEntity)data;
		ListModel<Object> listModel = row.getGrid().getModel();
		String[] comparedFields = new String[]{"sectionName", FIELD_ID_TEST_ITEM, "seq"};
		// Passes the grid model, the row entity and the fields sectionName, testItem and seq to
		// the parent's resetGroupGridSeqNum before any cell is built.
		resetGroupGridSeqNum(listModel, entity,comparedFields);
		// lines from a template get their first two columns rendered readonly
		Boolean isFromTemplate = entity.getBoolean("isFromTemplate", false);
		if (isFromTemplate){
			// Template rows drop all existing children, not just the first one removed above,
			// before cells are appended again.
			row.getChildren().clear();
			rowReadonly = true;
		}
		
		rowPreCustomLogic(row, data, index);
		
		// Counts only cells drawn by a column renderer; the row-number and selection columns are
		// not counted.
		int renderedColumns=0;
		for (Iterator it = cols.iterator(); it.hasNext();) {
			BaseColumn col = (BaseColumn) it.next();
			boolean readonlyBefore = col.isReadonly();
			// For example, with columns [GRIDROWNUM, a, b, c] on a template row, a and b render
			// readonly while c keeps its own flag.
			if(renderedColumns<2 && rowReadonly){
				col.setReadonly(rowReadonly);
			}
			Cell cel = new Cell();
			if(StringUtils.isNotBlank(col.getId())){
				cel.setId(row.getUuid() + "_" + col.getId() + "_CELL");	
			} 
			if(StringUtils.isNotBlank(col.getType())){
				cel.setSclass("c-cell-" + StringUtils.lowerCase(col.getType()));
			}
			if(col.getAlign()!= null && col.getAlign().equalsIgnoreCase("center")){
				CbxUiUtils.addSclass(cel, "cbx-align-center");
			}
			
			// controls the display of critical, major, minor
			if(col.getId().equals(CRITICAL)){
				Boolean isCriticalShown = entity.getBoolean(IS_CRITICAL_SHOWN, false);
				if (!isCriticalShown){
					col = new BaseColumn();
					col.setReadonly(!isCriticalShown);
				}
			}
			if(col.getId().equals(MAJOR)){
				Boolean isMajorShown = entity.getBoolean(IS_MAJOR_SHOWN, false);
				if (!isMajorShown){
					col = new BaseColumn();
					col.setReadonly(!isMajorShown);
				}
			}
			if(col.getId().equals(MINOR)){
				Boolean isMinorShown = entity.getBoolean(IS_MINOR_SHOWN, false);
				if (!isMinorShown){
					col = new BaseColumn();
					col.setReadonly(!isMinorShown);
				}
			}
			
			row.appendChild(cel);
			// The type checks run on the column actually used, which is the replacement when a
			// severity column was swapped.
			if("GRIDROWNUM".equals(col.getType())) {
				renderRowNum(cel, col);
				// The row number and selection columns restore the readonly flag and do not count
				// toward the first two columns.
				col.setReadonly(readonlyBefore);
				continue;
			}
			if("GRIDSELECTION".equals(col.getType())) {
				renderGridSelection(cel, col, data);
				col.setReadonly(readonlyBefore);
				continue;
			}
			
			CellRenderer renderer = col.getCellRenderer();
			preCustomLogic(row, cel, col, data);
			
			renderer.render(cel, col, data);
			postCustomLogic(row, cel, col, data);
			// The flag is restored only for template rows, since only they changed it.
			if(rowReadonly){
				col.setReadonly(readonlyBefore);
			}
			renderedColumns++;
		}
		
		rowPostCustomLogic(row, data, index);
	}
	
	
	/**
	 * Empty hook run once per row, before any cell is built.
	 */
	protected void rowPreCustomLogic(Row row, Object data, int index) {
	    
	}
	
	/**
	 * Empty hook run once per row, after all cells are appended.
	 */
	protected void rowPostCustomLogic(Row row, Object data, int index) {
	    
	}
	
	/**
	 * Empty hook run after each data cell is rendered, but not for the row-number and selection
	 * cells.
	 */
	protected void postCustomLogic(Row row, Cell cel, BaseColumn col, Object data) {
		
	}
	
	/**
	 * Empty hook run before each data cell is rendered, but not for the row-number and selection
	 * cells.
	 */
	protected void preCustomLogic(Row row, Cell cel, BaseColumn col, Object data) {
		
	}
}
