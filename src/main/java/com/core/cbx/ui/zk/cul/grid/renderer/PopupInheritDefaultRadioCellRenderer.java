/*
 * Renders a radio cell on top of RadioCellRenderer that stays clickable even in a read-only grid
 * or column, and checks the first row by default.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.util.FieldValueSetter;

import java.util.Map;

import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Row;

public class PopupInheritDefaultRadioCellRenderer extends RadioCellRenderer {
	private static final long serialVersionUID = -1256614471815002391L;


	@Override
	public void render(Cell cell, final BaseColumn col, final Object data) {
		super.render(cell, col, data);
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		boolean readonly = grid.isReadonly() || col.isReadonly();
		Radio r = ((Radio) cell.getFirstChild());
		// The radio is enabled whatever the read-only flags say.
		r.setDisabled(false);
		// Only read-only cells get this listener. It writes the checked state into the row map
		// under the column id, so the row must be a Map.
		if(readonly) {
			r.addEventListener("onCheck", new EventListener(){

				@Override
				public void onEvent(Event event) throws Exception {
					Radio radio = (Radio) event.getTarget();
					FieldValueSetter.setEntityFieldValue((Map<String, Object>) data, col.getId(), radio.isChecked());
				}
				
			});
		}
		Row row = (Row) cell.getParent();
		// Position of this row among its siblings, 0 for the first row.
		int index = row.getIndex();
		// The first row is checked by default. Posting onCheck runs the handler, so the default is
		// stored too; it is a CheckEvent, as the editable grid's handler expects.
		if(index == 0){
			r.setChecked(true);
			Events.postEvent(new CheckEvent("onCheck", r, true));
		}
	}

}
