package com.core.cbx.ui.zk.action;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.renderer.CellRenderer;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the row's document of the module that the params name: params moduleId, and fieldId,
 * version and refNo naming the row fields that hold the doc id, version and ref no.
 */
public class OpenModuleDocAction implements UIAction {

	@Override
	public Object execute(String actionParams, Map<String, Object> context) {
		Map<String, String> params = CbxUiUtils.paramStringToMap(actionParams);
		// The context must hold the row under ROW_DATA.
		DynamicEntity row = (DynamicEntity) context.get(CellRenderer.ROW_DATA);
		// A param left out makes params.get give null, so the row field read is the one under the
		// null key.
		return openDoc(params.get("moduleId"), row.getString(params.get("fieldId")), row.getString(params.get("version")),
				row.getString(params.get("refNo")));
	}

	/**
	 * Always puts a docId key, so OpenDocAction never falls back to a row document.
	 */
	static Object openDoc(String moduleId, String docId, String docVersion, String refNo) {
		Map<String, Object> ctx = new HashMap<String, Object>();
		ctx.put("moduleId", moduleId);
		ctx.put("docId", docId);
		ctx.put("docVersion", docVersion);
		ctx.put("refNo", refNo);
		return new OpenDocAction().execute(null, ctx);
	}
}
