package com.core.cbx.ui.zk.action;

import com.core.cbx.ui.exception.UIException;

import java.util.Map;

/**
 * Runs a UI action named by its simple name in this package or by its class name.
 */
public final class ActionExecutor {

	private ActionExecutor() {
	}

	public static Object execute(String actionId, String actionParams, Map<String, Object> context) {
		// A name with a dot is a full class name; "OpenDocAction" becomes
		// com.core.cbx.ui.zk.action.OpenDocAction.
		String className = actionId != null && actionId.contains(".") ? actionId
				: ActionExecutor.class.getPackage().getName() + "." + actionId;
		UIAction action;
		try {
			// The class needs a public no-argument constructor; each run gets a new instance.
			action = (UIAction) Class.forName(className).newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new UIException("000006", "can not get UI action: " + actionId, e);
		}
		return action.execute(actionParams, context);
	}
}
