/*
 * Renders a column cell as an HclGroup that shows the row's field value; when editable, each
 * onChange writes the new value back into the row map under the column's mapping, or under its id
 * when no mapping is set. After the first init the column stores the HclDef in its "hcl"
 * attribute, and later cells reuse that definition through render only when an "hclType" attribute
 * is also present.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.hcl.HclDef;
import com.core.cbx.ui.zk.cul.HclGroup;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.util.FieldValueSetter;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

public class HclGroupCellRenderer extends DefaultCellRenderer {
	private static final long serialVersionUID = 6806603941392261283L;

	@Override
	public void render(Cell cell, final BaseColumn col, final Object data) {
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		// Either the grid or the column being read-only disables the group; Boolean.TRUE.equals
		// treats a null flag as false.
		boolean readonly = Boolean.TRUE.equals(grid.isReadonly())
				|| Boolean.TRUE.equals(col.isReadonly());

        final HclGroup hcl = new HclGroup();
        hcl.setHclName(col.getData());
        hcl.setWidth(col.getCellWidth());
        String disableSSL = (String)col.getAttribute("disableSSL");
        // Only the text "true", in any case, enables disableSSL; blank or other text leaves the
        // default.
        if(StringUtils.isNotBlank(disableSSL) && Boolean.valueOf(disableSSL)){
            hcl.setDisableSSL(true);
        }
        Object value = getFieldValue(col, data);
        
        hcl.setValue(value);

		if (!readonly) {
			hcl.addEventListener("onChange", new EventListener<Event>() {
				public void onEvent(Event evt) throws Exception {
					Object value = evt.getData();
					if (!StringUtils.isBlank(col.getMapping())) {
						FieldValueSetter.setEntityFieldValue((Map<String, Object>) data,
								col.getMapping(), value);
					} else {
						FieldValueSetter.setEntityFieldValue((Map<String, Object>) data, col.getId(),
								value);
					}
				}
			});
		} else {
			hcl.setDisabled(readonly);
		}
        if(StringUtils.isNotBlank(col.getFormat())){
            hcl.setFormat(col.getFormat());
        }
        // Without both attributes the group builds its own definition through init, and that
        // definition is then stored on the column for following rows.
        if(col.getAttribute("hcl")!=null && col.getAttribute("hclType")!=null)
        {
            hcl.setHclDef((HclDef) col.getAttribute("hcl"));
            hcl.render();
        }else{
            hcl.init();
            col.setAttribute("hcl", hcl.getHclDef());
        }

		cell.appendChild(hcl);
	}
}
