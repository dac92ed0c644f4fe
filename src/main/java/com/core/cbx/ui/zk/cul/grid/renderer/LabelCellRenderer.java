/*
 * Renders a grid cell as a text label and chooses which label renderer class to pass to
 * renderLabel from the column's settings. The formatter class is checked first, then an explicit
 * label renderer, then the showAsHyperlinkWhenOne format. Otherwise the default label renderer is
 * used.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Cell;

public class LabelCellRenderer extends DefaultCellRenderer {

	private static final long serialVersionUID = 4984233757602918841L;
	private static final String CSS_NUMBER_LABEL = "cbx-number-label";

	@Override
	public void render(Cell cell, BaseColumn col, Object data) {

		// Formatter names match ignoring case; a non-blank name that matches none of the six adds
		// nothing to the cell.
		if (StringUtils.isNotBlank(col.getFormaterClass())) {
			if ("patternlabel".equalsIgnoreCase(col.getFormaterClass())) {
				renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxPatternLabelRenderer");
			} else if ("datelabel".equalsIgnoreCase(col.getFormaterClass())) {
				renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxDateLabelRenderer");
			} else if ("kvlabel".equalsIgnoreCase(col.getFormaterClass())) {
				renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxKeyValueLabelRenderer");
			} else if ("comlabel".equalsIgnoreCase(col.getFormaterClass())) {
				renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxComboLabelRenderer");
			} else if ("decimallabel".equalsIgnoreCase(col.getFormaterClass())) {
				renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxDecimalLabelRenderer");
				// Decimal and number labels also add the cbx-number-label style class to the cell.
				CbxUiUtils.addSclass(cell, CSS_NUMBER_LABEL);
			} else if ("numberlabel".equalsIgnoreCase(col.getFormaterClass())) {
				renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxNumberLabelRenderer");
				CbxUiUtils.addSclass(cell, CSS_NUMBER_LABEL);
			}
		} else if (StringUtils.isNotEmpty(col.getLabelRenderer())) {
			renderLabel(cell, col, data, col.getLabelRenderer());
		} else if ("showAsHyperlinkWhenOne".equalsIgnoreCase(col.getFormat())) {
			// The field value is cast to String, so this format expects a text field.
			String value = (String) getFieldValue(col, data);
			// A single value shows as a hyperlink and a comma-separated list as plain text: A100
			// becomes a link, A100,A200 a label. An empty value also falls back to a label.
			if (StringUtils.isNotEmpty(value) && !value.contains(",")) {
				HyperlinkCellRenderer hyperlinkCellRenderer = new HyperlinkCellRenderer();
				hyperlinkCellRenderer.render(cell, col, data);
			} else {
				renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxLabelDefaultRenderer");
			}
		} else {
			renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxLabelDefaultRenderer");
		}

	}

}
