/*
 * Renders a field as a vertical set of radio buttons, one per comma-separated option in the
 * column's data, grouped in a new Radiogroup per cell. Each label comes from the LabelManager in
 * the current locale. The option equal to the field's current value is preselected through ZK's
 * RadiogroupSelectedItemConverter. When the cell is editable, checking an option writes its value
 * into the row entity under the column id.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.FieldValueSetter;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zkplus.databind.RadiogroupSelectedItemConverter;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Radiogroup;
import org.zkoss.zul.Row;
import org.zkoss.zul.Vlayout;

public class RadioGroupCellRenderer extends DefaultCellRenderer {

	private static final long serialVersionUID = 3458346008361795641L;

	@Override
	public void render(Cell cell, final BaseColumn col, final Object data) {
		BaseGrid grid = (BaseGrid)((Row)cell.getParent()).getGrid();
		boolean readonly = grid.isReadonly() || col.isReadonly();
		String width = col.getCellWidth();
		Object value = ((DynamicEntity)data).get(col.getId());
		// For example "yes,no" gives two radios with values yes and no; split drops empty
		// segments.
		String[] labels = StringUtils.split(col.getData(),",");
		
		final Radiogroup rg = new Radiogroup();
		rg.setWidth(width);
		Vlayout v = new Vlayout();
		LabelManager labelManager = LabelManager.getInstance();
		for(int i=0;i<labels.length;i++){
			final Radio r = new Radio();
			r.setValue(labels[i]);
			// The label key is the column's labelKey attribute, a dot and the option, e.g.
			// status.yes.
			r.setLabel(labelManager.getLabel(col.getAttribute("labelKey") + "." + labels[i], CbxUiUtils.getCurrentLocale()));
			r.setDisabled(readonly);
			if (!readonly) {
				r.addEventListener("onCheck",new EventListener<CheckEvent>() {
					@Override
					public void onEvent(CheckEvent event) throws Exception {
						// Only the event for a radio becoming checked writes a value; an uncheck
						// event is ignored.
						if (event.isChecked()){
							String value =r.getValue();
							FieldValueSetter.setEntityFieldValue((Map)data,col.getId(),value);
						}
					}
				});
			}
			v.appendChild(r);
		}
        
		rg.appendChild(v);
        RadiogroupSelectedItemConverter converter = new RadiogroupSelectedItemConverter();
		// Selection is applied only when the converter returns a radio for the current value;
		// otherwise no option is selected.
		if (converter.coerceToUi(value, rg) != null){
		    rg.setSelectedItem((Radio)converter.coerceToUi(value, rg));
		}
        
		cell.appendChild(rg);
	}
	
}
