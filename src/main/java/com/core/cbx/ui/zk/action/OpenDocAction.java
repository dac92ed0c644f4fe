package com.core.cbx.ui.zk.action;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.component.GenericPopupDocWin;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

/**
 * Opens the document named by the context's moduleId, docId and docVersion in a modal window on
 * the main window; without them, the context's row document ("doc", as a button cell hands it on,
 * else "data", as an icon hands it on).
 */
public class OpenDocAction implements UIAction {

	@Override
	public Object execute(String actionParams, Map<String, Object> context) {
		// Works on a copy, so the puts below leave the caller's context unchanged.
		Map<String, Object> ctx = new HashMap<String, Object>(context);
		DynamicEntity doc = (DynamicEntity) ObjectUtils.defaultIfNull(context.get("doc"), context.get("data"));
		// A docId key wins even when it maps to null; only without one does the row document fill
		// in module, id and version.
		if (doc != null && !ctx.containsKey("docId")) {
			ctx.put("moduleId", doc.getEntityName());
			ctx.put("docId", doc.getId());
			ctx.put("docVersion", doc.getEntityVersion());
		}
		GenericPopupDocWin win = new GenericPopupDocWin(ctx);
		win.doModal();
		return win;
	}
}
