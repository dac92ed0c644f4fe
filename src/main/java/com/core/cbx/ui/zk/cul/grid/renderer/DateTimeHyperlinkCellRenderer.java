/*
 * Renders a cell as a link whose text is the row's date value, formatted as text. Clicking the
 * link runs the column's UI action. There is no readonly check, so the link and its action are
 * present even in a readonly grid. render builds an action context from the grid, its "composer"
 * attribute and the row data. getValue chooses the format and locale according to whether the
 * value is a DateTime or a plain Date.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.util.FormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.A;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

/**
 * 一个单元格渲染类，其中定义的渲染方法用于渲染一个超链接表格单元格.
 * 
 * 
 */
public class DateTimeHyperlinkCellRenderer extends DefaultCellRenderer {

    private static final long serialVersionUID = -4563319879732293251L;

/**
     * Empty constructor.
     */
    public DateTimeHyperlinkCellRenderer() {
        
    }
    
    /**
     * 构造一个超链接单元格.
     */
      public void render(Cell cell, final BaseColumn col, Object data) {        
          
        String width = col.getCellWidth();
        Object value = this.getFieldValue(col, data);

        BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
        GenericComposer composer = (GenericComposer) grid
                .getAttribute("composer");
        // The map is built once per render and captured by the listener, so every click on this
        // cell passes the same context.
        final Map<String, Object> actContext = new HashMap<String, Object>();
        actContext.put("$target", grid);
        actContext.put("$composer", composer);
        actContext.put(ROW_DATA, data);
        
        A link = new A(this.getValue(col, value));
        link.setWidth(width);
        
        link.addEventListener("onClick", new EventListener<MouseEvent>() {
            public void onEvent(MouseEvent event) throws Exception {
              // The action name and params are read from the column when the click happens, not
              // when the cell is rendered.
              ActionExecutor.execute(col.getUiAction(), col
                      .getActionParams(), actContext);
            }
        });

        cell.appendChild(link);
    }


    /**
     * Formats a DateTime with the column format or the internal date-time format in the current UI
     * locale. Formats a Date with the column format or the display date-time format. Null or any
     * other type yields an empty string.
     */
    private String getValue(BaseColumn col, Object value) {
        String text = "";
        if (value instanceof DateTime) {
            String format = StringUtils.defaultIfBlank(col.getFormat(), FormatUtil.getInternalDateTimeFormat());
            DateTime datetime = (DateTime) value;
            // The locale string is passed as the language argument of the Locale constructor.
            text = datetime.format(format, new Locale(CbxUiUtils.getCurrentLocale()));
        } else if(value instanceof Date){
        	  String format = StringUtils.defaultIfBlank(col.getFormat(), FormatUtil.getDateTimeFormat());
              // A new SimpleDateFormat is built per call, using the JVM default locale rather than
              // the UI locale used for DateTime.
              SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
              text = simpleDateFormat.format((Date)value);
        }

        return text;
    }
}
