/*
 * Renders a cell as a 16-pixel CbxMilestoneAttach, with its detail popup enabled, bound to the
 * attachment entity in the row's field for the column. Only the column's read-only flag is
 * checked. When the column is editable, changes arrive through onSetCompValue and are stored back
 * in the row entity under the column id.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.CbxMilestoneAttach;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Cell;

public class MilestoneAttachCellRenderer extends DefaultCellRenderer {
	private static final long serialVersionUID = 8743735305970852785L;

	@Override
	public void render(Cell cell, final BaseColumn col, final Object data) {
		CbxMilestoneAttach attach = new CbxMilestoneAttach();
		attach.setIconSize("16");
		attach.setIsViewDetailPopup(true);
		boolean readonly = col.isReadonly();
		attach.setDisabled(readonly);
		attach.setWidth(col.getCellWidth());
		DynamicEntity attachment = (DynamicEntity) getFieldValue(col, data);
		// A null attachment leaves the component without a value.
		if (attachment != null) {
			attach.setValue(attachment);
		}
		if (!readonly) {
			attach.addEventListener("onSetCompValue", new EventListener<Event>() {

				@Override
				public void onEvent(Event e) {
					((DynamicEntity) data).put(col.getId(), e.getData());
				}
			});
		}
		cell.appendChild(attach);
	}
}
