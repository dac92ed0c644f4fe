/*
 * Renders a boolean field as a radio button, with one Radiogroup shared by all rows of a column so
 * that only one row's radio can be selected. The group is created on the first render, attached
 * under the column and cached as a column attribute; each later row joins it. When the cell is
 * editable, checking writes the checked state into the row map under the column's mapping, or
 * under its id if the mapping is blank.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.GridRadio;
import com.core.cbx.ui.zk.util.FieldValueSetter;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Radiogroup;
import org.zkoss.zul.Row;

public class RadioCellRenderer extends DefaultCellRenderer {
    
    private static final long serialVersionUID = 6447703575588586324L;
    
    /**
     * Column attribute that holds the shared Radiogroup across row renders.
     */
    private static final String ATTR_RADIOGROUP = "RADIOGROUP";
    
    @Override
    public void render(Cell cell, final BaseColumn col, final Object data) {
        BaseGrid grid = (BaseGrid)((Row)cell.getParent()).getGrid();
        boolean readonly = grid.isReadonly() || col.isReadonly();
        Object value = getFieldValue(col,data);
        // A null value renders the radio unselected; a non-null value is cast to Boolean.
        boolean selected = value != null?(Boolean)value:false;
        Object rg = col.getAttribute(ATTR_RADIOGROUP);
        // Only the first row rendered for this column creates the group; every later row finds it
        // in the attribute.
        if (rg == null) {
            rg = new Radiogroup();
            ((Radiogroup)rg).setParent(col);
            col.setAttribute(ATTR_RADIOGROUP, rg);
        }
        Radio r = new GridRadio();
        cell.appendChild(r);
        r.setRadiogroup((Radiogroup)rg);
        r.setDisabled(readonly);
        r.setSelected(selected);
        // The radio is readonly if the grid or the column is readonly, and a readonly radio gets
        // no listener, so it never writes back.
        if (!readonly) {
            r.addEventListener("onCheck",new EventListener<CheckEvent>() {
                @Override
                public void onEvent(CheckEvent event) throws Exception {
                    if (!StringUtils.isBlank(col.getMapping())){
                        FieldValueSetter.setEntityFieldValue((Map)data,col.getMapping(),event.isChecked());
                    }else {
                        FieldValueSetter.setEntityFieldValue((Map)data,col.getId(),event.isChecked());
                    }
                }
            });
        }
    }
}
