/*
 * Renders a cell as a clickable color chip whose click opens the color popup viewer. The chip's
 * color name is read from the column's format path in a SearchViewGrid, and from its data path in
 * other grids.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.ColorChip;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.SearchViewGrid;
import com.core.cbx.ui.zk.util.FieldValueGetter;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Cell;

/**
 * 色块单元格渲染类
 * 
 * @description: 在zk客户端上渲染色块信息
 * 
 */
public class ColorChipCellRenderer extends AbstractColorImageCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public void render(final Cell cell, final BaseColumn col, final Object data) {
        final String value = (String) getFieldValue(col, data);
        // An empty or null value leaves the cell blank, with no chip and no center style.
        if (StringUtils.isEmpty(value))
            return;

        String colorName;
        if (this.isSearchViewGrid(col)) {
            colorName = (String) FieldValueGetter.getEntityFieldValue((Map<String, Object>) data,
                    col.getFormat());
        } else {
            colorName = (String) FieldValueGetter.getEntityFieldValue((Map<String, Object>) data,
                    col.getData());
        }

        ColorChip color = new ColorChip();
        color.setValue(value);
        color.setColorName(colorName);

        registerOnClickEventListener(color);

        cell.appendChild(color);
        cell.setSclass("center");
    }

    private boolean isSearchViewGrid(BaseColumn col) {
        return col.getGrid() instanceof SearchViewGrid;
    }

}
