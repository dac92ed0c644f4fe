/*
 * Renders a grid cell as a Selectionbox configured from the column's attributes and extra
 * parameters, or as a plain label when the cell is read-only and the column allows free selection
 * text. The box starts with the value read from the row data for this column. When editable, an
 * onChange listener writes the box's selected values back into the row data map under the column's
 * mapping, or under its id when no mapping is set.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.selection.Selectionbox;
import com.core.cbx.ui.zk.util.ExtraParamsExtractor;
import com.core.cbx.ui.zk.util.FieldValueSetter;

import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

public class SelectionCellRenderer extends DefaultCellRenderer {
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 8245988715125718855L;
    
    /** The Constant ATTR_SINGLE. */
    private static final String ATTR_SINGLE = "single";
    
    /* (non-Javadoc)
     * @see com.core.cbx.ui.zk.cul.grid.renderer.DefaultCellRenderer#render(org.zkoss.zul.Cell, com.core.cbx.ui.zk.cul.grid.BaseColumn, java.lang.Object)
     */
    @Override
    public void render(final Cell cell, final BaseColumn col, final Object data) {
        final BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
        // Read-only if either the grid or the column says so; Boolean.TRUE.equals treats a null
        // flag as false.
        final boolean readonly = Boolean.TRUE.equals(grid.isReadonly()) || Boolean.TRUE.equals(col.isReadonly());
        
        final String selectionFreeText = ExtraParamsExtractor.getExtraParamValue(col.getType(), "selectionFreeText", col.getExtraParams());
        // Boolean.parseBoolean gives true only for "true" in any letter case; null or other text
        // gives false.
        boolean isSelectionFreeText = Boolean.parseBoolean(selectionFreeText);
        
        if (readonly && isSelectionFreeText) {
            // Read-only free-text cells skip the box entirely and show a label through the named
            // label renderer.
            super.renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxSelectionLabelRenderer");
            return;
        }
        
        final Selectionbox sb = new Selectionbox();
        // ObjectUtils.toString turns a missing attribute into an empty string, so these setters
        // get empty text rather than null.
        sb.setDisabled(readonly);
        sb.setFormat(col.getFormat());
        sb.setPopupFormat(ObjectUtils.toString(col.getAttribute("popupFormat")));
        sb.setViewName(ObjectUtils.toString(col.getAttribute("viewName")));
        sb.setViewParams(ObjectUtils.toString(col.getAttribute("viewParams")));
        sb.setAllowDateFilter(col.getAllowDateFilter());
        sb.setWinTitle(ObjectUtils.toString(col.getAttribute("winTitle")));
        final String extraParams = col.getExtraParams();
        // Extra options are read only when the column has extra params, and each is applied only
        // when its value is non-blank, so absent options leave the box's defaults.
        if (StringUtils.isNotBlank(extraParams)) {
            final String custViewGrid = ExtraParamsExtractor.getExtraParamValue(col.getType(), "custViewGrid", extraParams);
            if (StringUtils.isNotBlank(custViewGrid)) {
                sb.setCustViewGrid(custViewGrid);
            }
            
            final String isNotDisplayViewToolbar = ExtraParamsExtractor.getExtraParamValue(col.getType(), "isNotDisplayViewToolbar", extraParams);
            if ((StringUtils.isNotBlank(isNotDisplayViewToolbar)) && (BooleanUtils.toBoolean(isNotDisplayViewToolbar))) {
                sb.setNotDisplayViewToolbar(Boolean.TRUE);
            }
            
            final String popupDataViewFromField = ExtraParamsExtractor.getExtraParamValue(col.getType(), "popupDataViewFromField", extraParams);
            if (StringUtils.isNotBlank(popupDataViewFromField)) {
                sb.setPopupDataViewFromField(popupDataViewFromField);
            }
            
            final String isClosePopup = ExtraParamsExtractor.getExtraParamValue(col.getType(), "closeAllPopup", extraParams);
            if (StringUtils.isNotBlank(isClosePopup)) {
                sb.setClosePopup(Boolean.parseBoolean(isClosePopup));
            }
        }
        
        final String limit = ObjectUtils.toString(col.getAttribute("limit"));
        if (StringUtils.isNotBlank(limit)) {
            // limit must be an integer string when present; any other non-blank text throws
            // NumberFormatException here.
            sb.setLimit(Integer.parseInt(limit));
        }
        final String single = ObjectUtils.toString(col.getAttribute(ATTR_SINGLE));
        // Single selection is switched on only for "true" in any case; other values leave the
        // default.
        if (StringUtils.isNotBlank(single) && Boolean.TRUE.equals(Boolean.parseBoolean(single))) {
            sb.setSingle(true);
        }
        final String disableAutoSearch = ObjectUtils.toString(col.getAttribute("disableAutoSearch"));
        if (StringUtils.isNotBlank(disableAutoSearch) && Boolean.TRUE.equals(Boolean.parseBoolean(disableAutoSearch))) {
            sb.setDisableAutoSearch(true);
        }
        if (StringUtils.isNotBlank(col.getCascadeExpr())) {
            sb.setAttribute("popupValidateExpr", col.getCascadeExpr());
        }
        if (StringUtils.isNotBlank(col.getCascadeLabelKey())) {
            sb.setAttribute("messageLabelKey", col.getCascadeLabelKey());
        }
        sb.setWidth(col.getCellWidth());
        // The box is given the column's current value, the whole row data as parameterDS and the
        // grid's composer.
        final Object value = getFieldValue(col, data);
        sb.setValues(value);
        sb.setAttribute("composer", grid.getAttribute("composer"));
        sb.setAttribute("parameterDS", data);
        // Read-only boxes get no listener, so their values are never written back.
        if (!readonly) {
            sb.addEventListener("onChange", new EventListener<Event>() {
                public void onEvent(final Event event) throws Exception {
                    // The listener captures data and col; data must be a Map of field name to
                    // value, and each change replaces that field's value with the box's current
                    // selection.
                    final Object value = sb.getValues();
                    if (!StringUtils.isBlank(col.getMapping())) {
                        FieldValueSetter.setEntityFieldValue((Map<String, Object>) data, col.getMapping(), value); 
                    } else {
                        FieldValueSetter.setEntityFieldValue((Map<String, Object>) data, col.getId(), value); 
                    }
                }
            });
        }
        cell.appendChild(sb);
    }
}
