/*
 * Renders a grid cell for a date field. When the grid or the column is readonly, it hands the cell
 * to the date label renderer named by class and stops. Otherwise it builds a CbxDatebox using the
 * column's format, or the global date format when that is blank. It converts a DateTime value to a
 * Date in the JVM's default time zone and registers the save event before appending the box.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.ui.zk.cul.CbxDatebox;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.util.FormatUtil;

import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Row;

/**
 * 一个单元格渲染类，其中定义的渲染方法用于渲染一个日期表格单元格.
 * 
 * 
 */
public class DateCellRenderer extends DefaultCellRenderer {

    /**
     * Empty constructor.
     */
    public DateCellRenderer() {
    }

    private static final long serialVersionUID = 4330953074983431177L;

/**
     * 构造一个日期单元格.
     */
    public void render(Cell cell, BaseColumn col, Object data) {

        BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
        // Either flag alone makes the cell readonly.
        boolean readonly = grid.isReadonly() || col.isReadonly();

        if (readonly) {

            this.renderLabel(cell, col, data,
                    "com.core.cbx.ui.zk.cul.renderer.CbxDateLabelRenderer");
            return;
        }

        String width = col.getCellWidth();
        Object value = this.getFieldValue(col, data);
        // A null or whitespace-only column format falls back to the application date format.
        String format = StringUtils.defaultIfBlank(col.getFormat(), FormatUtil
                .getDateFormat());

        Datebox db = new CbxDatebox();
        db.setFormat(format);
        // The readonly branch has already returned, so readonly is false here and the box is
        // always enabled.
        db.setDisabled(readonly);
        db.setWidth(width);

        if (value != null) {
            // The DateTime is turned into epoch milliseconds in the default time zone. A value of
            // any other type leaves the box empty.
            if (value instanceof DateTime) {
                db.setValue(new Date(((DateTime) value)
                        .getMilliseconds(TimeZone.getDefault())));
            } else if (value instanceof Date) {
                db.setValue((Date) value);
            }
        }

        // This condition is always true at this point, so every editable cell gets a save
        // listener.
        if (!readonly) {
            registerSaveEvent(db, col, data);
        }

        cell.appendChild(db);
    }
}
