/*
 * Builds each row of a BaseGrid: render copies the grid's column list and passes it to renderRow,
 * which clears the row, appends one Cell per column and fills it. Row-number and selection columns
 * are filled here; every other column goes to that column's own CellRenderer, wrapped by per-cell
 * and per-row hook methods that subclasses may override. A $readonly flag on the row's
 * DynamicEntity makes the columns read-only while that row's cells render. Rows come from newRow
 * as BaseRow instances, which the casts in renderRow and the selection code depend on.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.BaseRow;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Row;
import org.zkoss.zul.RowRenderer;
import org.zkoss.zul.RowRendererExt;
import org.zkoss.zul.Span;

public class GenericRowRenderer implements RowRenderer, RowRendererExt, Serializable {
	@Override
	public void render(Row row, Object data, int index) throws Exception {
		BaseGrid grid = (BaseGrid) row.getGrid();
		List<BaseColumn> cols = grid.getColumns().getChildren();
		// renderRow iterates this copy rather than the grid's live list of column children.
		List<BaseColumn> cloneColList = new ArrayList<>();
		cloneColList.addAll(cols);
		renderRow(row, data, index, cloneColList);
	}

	/**
	 * Precondition: row must be a BaseRow and data a non-null DynamicEntity, since both are cast
	 * unchecked and data's $readonly key is read; cells are appended in column order.
	 */
	protected void renderRow(Row row, Object data, int index, List<BaseColumn> cols) {
		((BaseRow) row).setData(data);
		Component chd = row.getFirstChild();

		if (chd != null) {
			chd.detach();
		}

		boolean rowReadonly = false;
		DynamicEntity entity = (DynamicEntity) data;

		// Example: $readonly = TRUE gives rowReadonly true; a missing key or FALSE leaves the row
		// editable.
		if (entity.get("$readonly") != null && (Boolean) entity.get("$readonly")) {
			// after this cell(i.e. row in real) will be reduced to read-only
			row.getChildren().clear();
			rowReadonly = true;
		}

		rowPreCustomLogic(row, data, index);

		for (BaseColumn col : cols) {
			// Kept so the column's own setting can be put back after this row's cell renders,
			// because one column object serves every row.
			boolean readonlyBefore = col.isReadonly();

			if (rowReadonly) {
				// row level readonly will overwrite column level readonly
				col.setReadonly(rowReadonly);
			}

			Cell cel = new Cell();

            // Example: row uuid "r1" and column id "qty" give the cell id "r1_qty_CELL", so ids
            // differ per row.
            if(StringUtils.isNotBlank(col.getId())){
                cel.setId(row.getUuid() + "_" + col.getId() + "_CELL");
            }

			if (StringUtils.isNotBlank(col.getType())) {
				// Example: type "Text" gives sclass "c-cell-text".
				cel.setSclass("c-cell-" + StringUtils.lowerCase(col.getType()));
			}

			if (col.getAlign() != null && col.getAlign().equalsIgnoreCase("center")) {
				CbxUiUtils.addSclass(cel, "cbx-align-center");
			}

			// Attached before rendering so renderers can reach the row and grid through
			// cell.getParent(), as renderRowNum and renderGridSelection do.
			row.appendChild(cel);

			if ("GRIDROWNUM".equals(col.getType())) {
				renderRowNum(cel, col);
			} else if ("GRIDSELECTION".equals(col.getType())) {
				renderGridSelection(cel, col, data);
			} else {
				CellRenderer renderer = col.getCellRenderer();
				// Hooks run in order: preCustomLogic, the column renderer, then postCustomLogic,
				// all on a cell already in the row.
				preCustomLogic(row, cel, col, data);
				renderer.render(cel, col, data);
				postCustomLogic(row, cel, col, data);

				if (rowReadonly) {
					col.setReadonly(readonlyBefore);
				}
			}
		}

		rowPostCustomLogic(row, data, index);
	}

	protected void rowPreCustomLogic(Row row, Object data, int index) {
	}

	protected void rowPostCustomLogic(Row row, Object data, int index) {
	}

	protected void postCustomLogic(Row row, Cell cel, BaseColumn col, Object data) {
	}

    protected void preCustomLogic(Row row, Cell cel, BaseColumn col, Object data) {
    }

	protected void renderRowNum(Cell cell, BaseColumn col) {
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();

		cell.setSclass("cbx-grid-rownum");
		// Visibility is set on the shared column, so every rendered row reapplies the grid's
		// showRowNum flag.
		col.setVisible(grid.isShowRowNum());
	}

	protected void renderGridSelection(Cell cell, BaseColumn col, Object data) {
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		BaseRow r = (BaseRow) cell.getParent();

		Checkbox cb = new Checkbox();
		// Must be appended before registerGridSelection, which finds the row through
		// cb.getParent().getParent().
		cell.appendChild(cb);
		cell.setSclass("cbx-grid-selection-cell");
		r.setRowSelectionBox(cb);
		registerGridSelection(cb, col, data);

		DynamicEntity item = (DynamicEntity) data;

		if (item != null) {
			if ((grid.getModel() != null && grid.getSelectedRecords() != null && grid.getSelectedRecords().contains(item)) 	|| item.containsKey("$seld")) {
				r.setSelected(true);
				setDefaultSelectedRow(item, grid, r);
			}

			if (item.isDeletedEntity()) {
				//set the deleted flag
				r.setDeleted(true);
				//select this row, this will set the deleted entity into the selected items collection
				grid.selectRow(r, true);
			}
		}

		Span del = new Span();
		del.setSclass("cbx-grid-selection-del");
		// Appended before registerGridDelete for the same reason: it finds the row through
		// del.getParent().getParent().
		cell.appendChild(del);
		registerGridDelete(del, col, data);
	}

	protected void registerGridDelete(Span del, BaseColumn col, Object data) {
		final BaseGrid grid = (BaseGrid) col.getGrid();
		final Row r = (Row) del.getParent().getParent();

		del.addEventListener("onClick", new EventListener<MouseEvent>() {
			@Override
			public void onEvent(MouseEvent evt) throws Exception {
				grid.toggleRowDelete(r);
				// Stops further processing of this click event.
				evt.stopPropagation();
			}
		});
	}

	protected void registerGridSelection(final Checkbox cb, BaseColumn col, Object data) {
		final BaseGrid grid = (BaseGrid) col.getGrid();
		final Row r = (Row) cb.getParent().getParent();

		cb.addEventListener("onCheck", new EventListener<CheckEvent>() {
			@Override
			public void onEvent(CheckEvent event) throws Exception {
				grid.selectRow(r, event.isChecked());
				// Posted after the grid has updated its selection, with the row as the event data.
				Events.postEvent("onRowSelect", grid, r);
			}
		});
	}

	@Override
	public int getControls() {
		// do nothing
		return 0;
	}

	/**
	 * Returns null and creates no cell; getControls likewise returns 0.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public Component newCell(Row row) {
		// do nothing
		return null;
	}

	@Override
	@SuppressWarnings("deprecation")
	public Row newRow(Grid grid) {
		Row row = new BaseRow();
		row.applyProperties();

		return row;
	}

	/**
	 * 设置默认选中行
	 * @param item
	 * @param grid
	 * @param r
	 */
	private void setDefaultSelectedRow(DynamicEntity item, BaseGrid grid, BaseRow r) {
		// The check above only looks for the $seld key; here its value must be TRUE, so FALSE or
		// null marks the row selected via setSelected without calling grid.selectRow.
		Boolean selectionFlag = (Boolean) item.get("$seld");
		if(BooleanUtils.isTrue(selectionFlag)) {
			grid.selectRow(r, true);
		}
	}
}
