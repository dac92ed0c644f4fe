/*
 * Stand-in for the platform server's action context (see README, "Stand-ins"): a request that
 * ActionDispatcher answers by filling the result map.
 */
package com.core.cbx.action.actionContext;

import com.core.cbx.action.exception.ActionException;

import java.util.HashMap;
import java.util.Map;

public abstract class ActionContext {

	private final Map<String, Object> resultMap = new HashMap<String, Object>();

	public abstract void execute() throws ActionException;

	public Map<String, Object> getResultMap() {
		return resultMap;
	}

	public Object getResultValue(String key) {
		return resultMap.get(key);
	}
}
