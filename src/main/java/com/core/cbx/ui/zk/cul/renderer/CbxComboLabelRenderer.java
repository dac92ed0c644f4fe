package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

/**
 * A dropdown's chosen entity by the column format. A value that is only the entity's combo key is
 * first looked up in the column's loaded store (its uiAction result, else its store).
 */
public class CbxComboLabelRenderer extends CbxLabelDefaultRenderer {

	private static final long serialVersionUID = 3805530938211428176L;

	@Override
	@SuppressWarnings("unchecked")
	protected String getText(BaseColumn col, Object value, Object data) {
		Object entity = value;
		// A Map value is already the entity and is formatted as it is.
		if (value != null && !(value instanceof Map)) {
			// A list in colDropdownStore takes precedence over the column store.
			Object loaded = col.getAttribute("colDropdownStore");
			List<?> store = loaded instanceof List ? (List<?>) loaded : col.getStore();
			entity = null;
			for (Object item : store == null ? Collections.emptyList() : store) {
				// There is no break: if several entries match, the last one is shown; no match
				// leaves null.
				if (ObjectUtils.equals(value, ((DynamicEntity) item).get(col.getComboKey()))) {
					entity = item;
				}
			}
		}
		return CbxUiUtils.formatEntity(col.getFormat(), (Map<String, Object>) entity);
	}
}
