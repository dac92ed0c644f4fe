package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.ui.zk.cul.CbxLabel;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.renderer.AbstractCellRenderer;
import com.core.cbx.ui.zk.util.FieldValueGetter;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

/**
 * Makes the read-only label of a cell: by default the text of its value. Subclasses, named by
 * class in a column, change only the text.
 */
public class CbxLabelDefaultRenderer implements Serializable {

	private static final long serialVersionUID = -8006224325410526781L;

	public CbxLabel render(BaseColumn col, Object data) {
		// The value is read under the column's field path; subclasses override only getText.
		return new CbxLabel(getText(col, getValue(col, data), data));
	}

	protected String getText(BaseColumn col, Object value, Object data) {
		// null shows as an empty string.
		return ObjectUtils.toString(value);
	}

	@SuppressWarnings("unchecked")
	protected Object getValue(BaseColumn col, Object data) {
		return FieldValueGetter.getEntityFieldValue((Map<String, Object>) data, AbstractCellRenderer.fieldPath(col));
	}
}
