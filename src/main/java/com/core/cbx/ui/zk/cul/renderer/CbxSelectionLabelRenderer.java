package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * A selected entity, or each of a list of them, by the column format, joined by ", ".
 */
public class CbxSelectionLabelRenderer extends CbxLabelDefaultRenderer {

	private static final long serialVersionUID = -3290741851207730525L;

	@Override
	protected String getText(BaseColumn col, Object value, Object data) {
		// Only the cell value is formatted; the row data is not used here.
		return formatValues(col.getFormat(), value);
	}

	/**
	 * An entity, or each entity of a list, by the format, joined by ", "; an entity that holds an
	 * entity under "ref" (a stored display-field value) is shown through that ref.
	 */
	@SuppressWarnings("unchecked")
	public static String formatValues(String format, Object value) {
		List<String> texts = new ArrayList<String>();
		// Any other value, null included, leaves the list empty and gives "".
		if (value instanceof Map) {
			texts.add(formatValue(format, (Map<String, Object>) value));
		} else if (value instanceof List) {
			for (Object entity : (List<Object>) value) {
				// An element that is not a map fails this cast; a null element shows as an empty
				// piece, e.g. "A, , B".
				texts.add(formatValue(format, (Map<String, Object>) entity));
			}
		}
		return StringUtils.join(texts, ", ");
	}

	@SuppressWarnings("unchecked")
	private static String formatValue(String format, Map<String, Object> entity) {
		// A ref that is not a map is ignored and the entity itself is formatted.
		Object ref = entity == null ? null : entity.get("ref");
		return CbxUiUtils.formatEntity(format, ref instanceof Map ? (Map<String, Object>) ref : entity);
	}
}
