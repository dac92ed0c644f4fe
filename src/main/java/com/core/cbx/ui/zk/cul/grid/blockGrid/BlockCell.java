package com.core.cbx.ui.zk.cul.grid.blockGrid;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Label;

/**
 * One column's part of a block, styled by its display type; a label shows as a caption before the
 * value that the column's renderer adds.
 */
public class BlockCell extends Cell {

	private static final long serialVersionUID = -8045212770593416813L;

	public BlockCell(String type, String label, BaseColumn col, DynamicEntity entity) {
		// The chained constructor sets the style first, so the caption is the cell's first child.
		this(type, col, entity);
		Label caption = new Label(label);
		caption.setSclass("cbx-block-caption");
		appendChild(caption);
	}

	public BlockCell(String type, BaseColumn col, DynamicEntity entity) {
		// NORMAL gives "cbx-block-normal"; a null type gives "cbx-block-null".
		setSclass("cbx-block-" + StringUtils.lowerCase(type));
	}
}
