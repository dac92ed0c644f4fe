/*
 * Builds a block-style grid row for one data entity. It stores the data on the BlockRow,
 * optionally adds a selection checkbox and a thumbnail image, then adds one BlockCell per column.
 * Each cell is filled by that column's own CellRenderer, wrapped in the pre and post custom-logic
 * hooks. Row-level hooks run before and after all of this.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.blockGrid.BlockCell;
import com.core.cbx.ui.zk.cul.grid.blockGrid.BlockColumn;
import com.core.cbx.ui.zk.cul.grid.blockGrid.BlockRow;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Image;
import org.zkoss.zul.Row;

public class BlockRowRenderer extends GenericRowRenderer {

	@Override
	public void render(final Row row, final Object data, final int index)
			throws Exception {
		final BaseGrid grid = (BaseGrid) row.getGrid();
		final List cols = grid.getColumns().getChildren();

		((BlockRow) row).setData(data);

		// Only the row's first child is detached before the row is rebuilt.
		final Component chd = row.getFirstChild();
		if (chd != null) {
			chd.detach();
		}

		rowPreCustomLogic(row, data, index);
		String selectionMode = grid.getSelectionModel();
		// Both MULTIPLE and SINGLE modes get a checkbox. Checking it updates the grid selection
		// and then posts onRowSelect to the grid with the row as data.
		if ("MULTIPLE".equalsIgnoreCase(selectionMode)
				|| "SINGLE".equalsIgnoreCase(selectionMode)) {
			Checkbox cb = new Checkbox();
			cb.addEventListener(Events.ON_CHECK,
					new EventListener<CheckEvent>() {
						@Override
						public void onEvent(CheckEvent event) throws Exception {
							grid.selectRow(row, event.isChecked());
							Events.postEvent("onRowSelect", grid, row);
						}
					});
			row.appendChild(cb);
		}
		// Data must be a Map. A non-blank thumbnail value such as "a.jpg" becomes the image path
		// "/static/thumbnail/a.jpg".
		final String src = (String) ((Map) data).get("thumbnail");
		if (StringUtils.isNotBlank(src)) {
			final Image img = new Image("/static/thumbnail/" + src);
			row.appendChild(img);
		}

		for (Iterator it = cols.iterator(); it.hasNext();) {
			BlockColumn col = (BlockColumn) it.next();
			String type = col.getBlockDisplayType();
			BlockCell cell = null;
			// For types starting with NORMAL, the block label is used, falling back to the column
			// label when it is blank.
			if (StringUtils.startsWith(type, "NORMAL")) {
				String lbl = col.getBlockDisplayLabel();
				if (StringUtils.isBlank(lbl)) {
					lbl = col.getLabel();
				}
				cell = new BlockCell(type, lbl, col, (DynamicEntity) data);
			} else {
				cell = new BlockCell(type, col, (DynamicEntity) data);
			}
			// The cell is attached before rendering, so the renderer can reach the row through
			// cell.getParent().
			row.appendChild(cell);
			CellRenderer renderer = col.getCellRenderer();
			preCustomLogic(row, cell, col, data);
			renderer.render(cell, col, data);
			postCustomLogic(row, cell, col, data);
		}

		rowPostCustomLogic(row, data, index);
	}

	@Override
	public Row newRow(Grid grid) {
		BlockRow row = new BlockRow();
		row.applyProperties();
		return row;
	}
}
