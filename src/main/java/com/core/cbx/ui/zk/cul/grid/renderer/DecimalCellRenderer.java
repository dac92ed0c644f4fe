/*
 * Renders a grid cell for a decimal field. A readonly grid or column delegates to the decimal
 * label renderer. Otherwise it builds a CbxDecimalbox in the UI locale. The box takes the column's
 * format, rounding mode and scale only where each is present, then the value and a save listener.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.CbxDecimalbox;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

/**
 * 一个单元格渲染类，其中定义的渲染方法用于渲染一个文本表格单元格.
 * 
 * 
 */
public class DecimalCellRenderer extends DefaultCellRenderer {

    /**
     * Empty constructor.
     */
    public DecimalCellRenderer() {
    }

    private static final long serialVersionUID = -5127861985748263025L;

    /**
     * 构造一个文本单元格.
     */
    public void render(Cell cell, BaseColumn col, Object data) {

        BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
        boolean readonly = grid.isReadonly() || col.isReadonly();

        if (readonly) {
        	this.renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxDecimalLabelRenderer");   
            
            return;
        }

        String width = col.getCellWidth();
        Object value = this.getFieldValue(col, data);

        CbxDecimalbox db = new CbxDecimalbox();
        CbxUiUtils.setComponentLocale(db);
        // Only null skips the format. An empty string is still applied.
        if (col.getFormat() != null) {
            db.setFormat(col.getFormat());
        }
        
        // The rounding mode is applied only when it is non-blank.
        if (StringUtils.isNotBlank(col.getRoundingMode())) {
        	db.setRoundingMode(col.getRoundingMode());
        }
        
        if (col.getScale() != null) {
            db.setScale(col.getScale());
        }

        // Readonly is false past the early return, so the box is always enabled.
        db.setDisabled(readonly);
        db.setWidth(width);
        if (value != null) {
            // The value's string form is parsed, so a Double 2.5 becomes BigDecimal 2.5. A string
            // that is not numeric throws NumberFormatException.
            db.setValue(new BigDecimal(value.toString()));
        }

        if (!readonly) {
            registerSaveEvent(db, col, data);
        }

        cell.appendChild(db);
    }
}
