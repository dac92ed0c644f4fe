/*
 * Renders a grid cell for a date-time field. A readonly grid or column delegates to the date-time
 * label renderer by class name. An editable cell gets a CbxDatebox with the column format, falling
 * back to the global date-time format when the column's format is blank. DateTime and Date values
 * are loaded into it, and the save event is wired. It matches the date renderer except for the
 * label renderer and the default format.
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
 * 一个单元格渲染类，其中定义的渲染方法用于渲染一个日期时间表格单元格.
 * 
 * 
 */
public class DateTimeCellRenderer extends DefaultCellRenderer {

    /**
     * Empty constructor.
     */
    public DateTimeCellRenderer() {
    }

    private static final long serialVersionUID = 804142925921543409L;

/**
     * 构造一个日期时间单元格.
     */
    public void render(Cell cell, BaseColumn col, Object data) {

        BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
        // Readonly is true if either the grid or the column is readonly.
        boolean readonly = grid.isReadonly() || col.isReadonly();

        if (readonly) {
            this
                    .renderLabel(cell, col, data,
                            "com.core.cbx.ui.zk.cul.renderer.CbxDateTimeLabelRenderer");
            return;
        }

        String width = col.getCellWidth();
        Object value = this.getFieldValue(col, data);
        // A blank or null column format falls back to FormatUtil's date-time format.
        String format = StringUtils.defaultIfBlank(col.getFormat(), FormatUtil.getDateTimeFormat());

        Datebox db = new CbxDatebox();
        db.setFormat(format);
        db.setDisabled(readonly);
        db.setWidth(width);

        if (value != null) {
            // Converting a DateTime uses the JVM default time zone. A non-date value leaves the
            // box blank.
            if (value instanceof DateTime) {
                db.setValue(new Date(((DateTime) value)
                        .getMilliseconds(TimeZone.getDefault())));
            } else if (value instanceof Date) {
                db.setValue((Date) value);
            }
        }

        // Because of the earlier return, readonly is false here, so a save event is always
        // registered.
        if (!readonly) {
            registerSaveEvent(db, col, data);
        }

        cell.appendChild(db);
    }
}
