/*
 * Renders a cell as a CbxAttach widget with 16-pixel icons, sized to the column's cell width and
 * filled with the row's attachment entity when there is one. Read-only columns are disabled and
 * get no listener.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.CbxAttach;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Cell;

public class AttachCellRenderer extends DefaultCellRenderer {

	private static final long serialVersionUID = -8276393824605716696L;

	@Override
	public void render(final Cell cell, final BaseColumn col, final Object data) {
		CbxAttach attach = new CbxAttach();
		attach.setIconSize("16");
		boolean readonly = col.isReadonly();
		attach.setDisabled(readonly);
		attach.setWidth(col.getCellWidth());
		DynamicEntity attachment = (DynamicEntity) getFieldValue(col, data);
		if (attachment != null) {
			attach.setValue(attachment);
		}

		if (!readonly) {
			// Row data must be a DynamicEntity here. The new value is stored under col.getId(),
			// not under the column mapping.
			attach.addEventListener("onSetCompValue",
					new EventListener<Event>() {
						public void onEvent(Event e) {
							((DynamicEntity) data).put(col.getId(), e.getData());
						}
					});
		}
		cell.appendChild(attach);
	}
}
