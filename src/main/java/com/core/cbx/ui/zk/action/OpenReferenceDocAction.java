package com.core.cbx.ui.zk.action;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.renderer.CellRenderer;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.Map;

/**
 * Opens the document that the row refers to: params refFieldDocId, refFieldDocVersion,
 * refFieldDocRefNo and refFieldModule name the row fields that hold it.
 */
public class OpenReferenceDocAction implements UIAction {

	@Override
	public Object execute(String actionParams, Map<String, Object> context) {
		Map<String, String> params = CbxUiUtils.paramStringToMap(actionParams);
		DynamicEntity row = (DynamicEntity) context.get(CellRenderer.ROW_DATA);
		// Unlike OpenModuleDocAction, the module id is read from the row rather than given as a
		// fixed param.
		return OpenModuleDocAction.openDoc(row.getString(params.get("refFieldModule")),
				row.getString(params.get("refFieldDocId")), row.getString(params.get("refFieldDocVersion")),
				row.getString(params.get("refFieldDocRefNo")));
	}
}
