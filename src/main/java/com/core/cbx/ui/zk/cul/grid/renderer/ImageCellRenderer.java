/*
 * Renders a grid cell as a 16-pixel CbxImage bound to the image entity in the row's field for this
 * column. In an editable grid and column, image changes come back through onSetCompValue and are
 * written into the row entity; otherwise the image is disabled. An optional tooltip is read from
 * another row field, named in the column's extra params.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.image.CbxImage;
import com.core.cbx.ui.zk.util.ExtraParamsExtractor;
import com.core.cbx.ui.zk.util.FieldValueGetter;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

public class ImageCellRenderer extends DefaultCellRenderer {
	private static final long serialVersionUID = -9051418987555276658L;

	@Override
    public void render(Cell cell, final BaseColumn col, final Object data) {
        BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();

        // Either the whole grid or this one column being read-only is enough.
        boolean readonly = grid.isReadonly() || col.isReadonly();
        
		CbxImage cbxImage = new CbxImage();
		cbxImage.setIconSize("16");
		cbxImage.setGridImg(true);
		if (StringUtils.isNotEmpty(col.getExtraParams())) {
			String tooltipFieldId = ExtraParamsExtractor.getExtraParamValue(col.getType(), "tooltiptext", col.getExtraParams());
			// The tooltip is looked up only for map rows; rows of other types get none.
			if (data instanceof Map) {
				String tooltip = (String) FieldValueGetter.getEntityFieldValue((Map<String, Object>) data, tooltipFieldId);
				cbxImage.setTooltiptext(tooltip);
			}
		}
		if(!readonly) {
			// The event's data replaces the row entity's value under the column id, so editable
			// rows must be DynamicEntity instances.
			cbxImage.addEventListener("onSetCompValue", new EventListener<Event>() {

				@Override
				public void onEvent(Event e) {
					((DynamicEntity) data).put(col.getId(), e.getData());
				}
			});
		} else {
			cbxImage.setDisabled(readonly);
		}
		DynamicEntity imageEntity = (DynamicEntity) getFieldValue(col, data);
		cbxImage.setValue(imageEntity);
    	cell.appendChild(cbxImage);
    }
}
