/*
 * Renders a cell as a color chip when the row has a color value, as a read-only image when it has
 * an image value, and otherwise as a plain image cell. It does this by setting the column's
 * mapping and read-only flag before delegating to the chosen renderer.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.FieldValueGetter;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Cell;

/**
 * 色块和图片渲染类
 * 
 * @description: 色块和图片渲染类
 * 
 */
public class ColorImageCellRenderer extends ImageCellRenderer {

    private static final long serialVersionUID = -4025337532815266517L;
    private static final String COLOR_VALUE_ID = "colorValueId";
    private static final String IMAGE_VALUE_ID = "imageValueId";
    private static final String SEPARATOR_DOT = ".";

    @Override
    public void render(Cell cell, BaseColumn col, Object data) {
        // The column format is parsed into a parameter map read under the keys colorValueId and
        // imageValueId.
        Map<String, String> formatMap = CbxUiUtils.paramStringToMap(col.getFormat());
        // Only the part before the first dot is tested. For example, "color.code" gives "color",
        // so the check is whether the parent object exists.
        String colorId = StringUtils.substringBefore(formatMap.get(COLOR_VALUE_ID), SEPARATOR_DOT);

        boolean originalReadonly = col.isReadonly();
        if (FieldValueGetter.getEntityFieldValue((Map<String, Object>) data, colorId) != null) {
            // The column is mutated in place, so this mapping stays set on the column after this
            // cell is rendered.
            col.setMapping(formatMap.get(COLOR_VALUE_ID));
            ColorChipCellRenderer colorChipCR = new ColorChipCellRenderer();
            colorChipCR.render(cell, col, data);
        } else if (FieldValueGetter.getEntityFieldValue((Map<String, Object>) data,
                formatMap.get(IMAGE_VALUE_ID)) != null) {
            col.setMapping(formatMap.get(IMAGE_VALUE_ID));
            // The image is forced read-only for this render only, and the original flag is
            // restored afterwards.
            col.setReadonly(true);
            super.render(cell, col, data);
            col.setReadonly(originalReadonly);
        } else {
            col.setMapping(null);
            col.setReadonly(col.isReadonly());
            super.render(cell, col, data);
        }
    }

}
