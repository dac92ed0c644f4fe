/*
 * Stand-in for the platform server's action dispatcher (see README, "Stand-ins"): it answers
 * action contexts from an in-memory store of entities that the example page and the tests fill.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.ActionContext;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class ActionDispatcher {

	private static final List<DynamicEntity> STORE = new ArrayList<DynamicEntity>();

	private ActionDispatcher() {
	}

	public static void execute(ActionContext context) throws ActionException {
		context.execute();
	}

	public static synchronized void store(DynamicEntity entity) {
		STORE.add(entity);
	}

	public static synchronized void clearStore() {
		STORE.clear();
	}

	/**
	 * The stored entities of that entity name, in the order stored.
	 */
	public static synchronized List<DynamicEntity> find(String entityName) {
		List<DynamicEntity> found = new ArrayList<DynamicEntity>();
		for (DynamicEntity entity : STORE) {
			if (StringUtils.equals(entityName, entity.getEntityName())) {
				found.add(entity);
			}
		}
		return found;
	}
}
