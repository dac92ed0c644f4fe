package com.core.cbx.ui.zk.action;

import java.util.Map;

/**
 * A UI action that ActionExecutor runs by name, with the column's action params string and the
 * context that the renderer built.
 */
public interface UIAction {

	/**
	 * Returns what the action opened or computed; CbxCombobox uses a List result as its model.
	 */
	Object execute(String actionParams, Map<String, Object> context);
}
