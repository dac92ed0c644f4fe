/*
 * Renders an image for a column, taken from /img/icon/ plus the column data, or the fixed popup
 * icon in a SearchViewGrid. When the column has a uiAction, a click runs it through ActionExecutor
 * with the image, the grid, the row data as "doc" and the composer, plus the row data under
 * ROW_DATA in a SearchViewGrid. In a SearchViewGrid with a format and a DynamicEntity row, the
 * format can hide the icon for that row: the listener is still attached, but the image is never
 * appended.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.SearchViewGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Image;
import org.zkoss.zul.Row;

public class IconCellRenderer extends DefaultCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public void render(Cell cell, final BaseColumn col, final Object data) {
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();

		final Image img = new Image();
		// Example: column data "edit.png" gives "/img/icon/edit.png".
		String src = "/img/icon/" + col.getData();

		if (grid instanceof SearchViewGrid) {
			src = "/img/icon/popup.png";
		}

		img.setSrc(src);

		String action = col.getUiAction();

		if (!StringUtils.isBlank(action)) {
			img.addEventListener("onClick", new EventListener<MouseEvent>() {
				@Override
				public void onEvent(MouseEvent event) throws Exception {
					Map<String, Object> actCtx = new HashMap<>();

					actCtx.put("$target", img);
					actCtx.put(RENDER_BUTTON_GRID, grid);
					actCtx.put("doc", data);
					actCtx.put("$composer", grid.getAttribute("composer"));

					if (grid instanceof SearchViewGrid) {
						actCtx.put(ROW_DATA, data);
					}

					ActionExecutor.execute(col.getUiAction(), col.getActionParams(), actCtx);
				}
			});
		}

		if (grid instanceof SearchViewGrid && !StringUtils.isBlank(col.getFormat()) && data != null
				&& data instanceof DynamicEntity) {
			DynamicEntity entity = (DynamicEntity) data;
			Map<String, String> colFormat = CbxUiUtils.paramStringToMap(col.getFormat());
			String specialField = colFormat.get("specialFieldId");
			String specialFieldValue = entity.getString(specialField);

			// Example: a format whose specialFieldId entry is refNo hides the icon on rows with a
			// blank refNo; with no specialFieldId entry this check passes.
			if (StringUtils.isNotBlank(specialField) && StringUtils.isBlank(specialFieldValue)) {
				return; // no icon
			}

			String hidenFieldId = colFormat.get("hidenFieldId");
			String targetHidenFieldValue = colFormat.get("targetHidenFieldValue");
			String hidenFieldValue = entity.getString(hidenFieldId);

			// When the format names a hidden field, the icon is also hidden when either hidden-field
			// value is blank, or when the row value equals the target, ignoring case.
			if (StringUtils.isNotBlank(hidenFieldId) && (StringUtils.isBlank(targetHidenFieldValue)
					|| StringUtils.isBlank(hidenFieldValue) || StringUtils.equalsIgnoreCase(targetHidenFieldValue, hidenFieldValue))) {
				return;
			}
		}

		cell.appendChild(img);
	}
}
