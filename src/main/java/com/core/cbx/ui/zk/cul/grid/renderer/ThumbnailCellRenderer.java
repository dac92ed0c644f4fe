/*
 * Renders a grid cell as either a color chip or a thumbnail image. Both sit inside nested
 * container, centering and relative Divs that also hold a hidden mock-up marker. isColorChip picks
 * the branch from the entity name plus a module or color field. Chip rows take their chip value
 * from hexCode, imageId or colorImage, depending on the entity. Other rows load an image from the
 * path stored in the column's field. Both branches attach the parent class's click listener, and
 * the container is added to the cell unless a chip row has no value.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.ColorChip;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.util.ExtraParamsExtractor;
import com.core.cbx.ui.zk.util.FieldValueGetter;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Div;
import org.zkoss.zul.Image;

public class ThumbnailCellRenderer extends AbstractColorImageCellRenderer {

	private static final long serialVersionUID = -1513918963316662727L;
	private static final String CSS_CLASS_GRID_IMAGE = "cbx-gridimg";
	private static final String COLOR_ENTITY_NAME = "Color";
	private static final String HEX_CODE = "hexCode";
	private static final String CSS_CLASS_GRID_IMAGE_CONTAINER = "cbx-gridimg-ct";
	private static final String DEFAULT_TOOLTIP_FIELD_ID = "altColorName";
	private static final String COLOR_MODULE_NAME = "color";
	private static final String COLUMN_IS_MOCK_UP_ID = "thumbnailMockUpId";
	private static final String ITEM_COLOR_ENTITY_NAME = "ItemColor";
	private static final String COLOR_CODE = "colorCode";
	private static final String COLOR_IMAGE = "colorImage";
	@Override
	public void render(Cell cell, BaseColumn col, Object data) {
	
		Div ct = new Div();
		Div imageCenterC = new Div();
		Div imageRelativeC = new Div();
		// The marker is built hidden and is shown only by the image branch when the row has a
		// mock-up id.
		Div mockUpMarker = new Div();
		ct.setZclass(CSS_CLASS_GRID_IMAGE_CONTAINER);
		imageCenterC.setZclass("c-image-center-control");
		imageRelativeC.setZclass("c-image-relative-control");
		mockUpMarker.setSclass("c-cell-thumbnail-markup");
		mockUpMarker.setVisible(false);
		imageCenterC.setParent(ct);
		imageRelativeC.setParent(imageCenterC);
		mockUpMarker.setParent(imageRelativeC);
		// The row is cast to DynamicEntity here, in the image branch and in isColorChip, so a row
		// of another type throws ClassCastException.
		if (isColorChip(data)) {
			String hexCode = ((DynamicEntity) data).getString(HEX_CODE);//Relative color
			String entityName = ((DynamicEntity) data).getEntityName();
			// For Follow and AprvProfile rows the chip value comes from imageId, and for ItemColor
			// rows from colorImage, replacing the hexCode read above.
			if ("Follow".equals(entityName)) {
				hexCode = ((DynamicEntity) data).getString("imageId");
			} else if ("AprvProfile".equals(entityName)) {
				hexCode = ((DynamicEntity) data).getString("imageId");
			} else if (ITEM_COLOR_ENTITY_NAME.equals(entityName)) { 
				hexCode = ((DynamicEntity) data).getString(COLOR_IMAGE);
			}
			
			// Returning here skips cell.appendChild, so a chip row with no value gets no content
			// from this renderer.
			if(StringUtils.isEmpty(hexCode)){
				return;
			}
			String altColorName = ((DynamicEntity) data).getString("altColorName"); 
			ColorChip color = new ColorChip();
			color.setValue(hexCode);
			color.setColorName(altColorName);
			registerOnClickEventListener(color);
			imageRelativeC.appendChild(color);
		} else {
			// The field named by the column id holds a relative path that is appended to
			// "/static/thumbnail/"; a blank path leaves the container empty but still appended.
			String imgPath = (String) ((DynamicEntity) data).get(col.getId());
			if (StringUtils.isNotBlank(imgPath)) {
				Image img = new Image("/static/thumbnail/" + imgPath);
				if(StringUtils.isNotEmpty(col.getExtraParams())){
					// The tooltip field id comes from the column's extra params under
					// "tooltiptext", and it is applied only when the row is also a Map.
					String tooltipFieldId = ExtraParamsExtractor.getExtraParamValue(col.getType(), "tooltiptext", col.getExtraParams());
					if(data instanceof Map){
		                String tooltip = (String) FieldValueGetter.getEntityFieldValue((Map) data, tooltipFieldId);
		                img.setTooltiptext(tooltip);
					}      
				}
				//show the mock-up marker when the thumbnail has a mock-up
				if(((DynamicEntity) data).get(COLUMN_IS_MOCK_UP_ID) != null){
					mockUpMarker.setVisible(true);
					img.setAttribute(img.getSrc(), "Y");
				}
				imageRelativeC.appendChild(img);
				img.setZclass(CSS_CLASS_GRID_IMAGE);
				registerOnClickEventListener(img);
			}			
		}
		cell.appendChild(ct);
	}

	/**
	 * Color rows are always chips. Follow rows count when module is "color", AprvProfile rows when
	 * moduleId is "color", and ItemColor rows when colorId is not empty. Every other row renders
	 * as an image.
	 */
	private boolean isColorChip(Object data) {
		boolean result = false;
		String entityName = ((DynamicEntity) data).getEntityName();
		if (COLOR_ENTITY_NAME.equals(entityName)) {
            result = true; //Color
        } else if ("Follow".equals(entityName)
                && StringUtils.equals(((DynamicEntity) data).getString(
                        "module"), COLOR_MODULE_NAME)) {
            result = true; //Favorited Color
        } else if ("AprvProfile".equals(entityName)
                && COLOR_MODULE_NAME.equals(((DynamicEntity) data)
                .getString("moduleId"))) {
            result = true; //Approved Profile Color
        } else if (ITEM_COLOR_ENTITY_NAME.equals(entityName)
                && !StringUtils.isEmpty(((DynamicEntity) data).getString("colorId"))) {
            result = true; //SKU Color
        }
		return result;
	}

	
}
