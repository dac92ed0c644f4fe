/*
 * Stand-in for the platform server's unique-entity lookup (see README, "Stand-ins"): result
 * "result" is the stored entity of that name whose field equals the value, or null.
 */
package com.core.cbx.action.actionContext;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.data.entity.DynamicEntity;

import org.apache.commons.lang.ObjectUtils;

public class FindUniqueEntity extends ActionContext {

	private final String entityName;
	private final String fieldId;
	private final Object value;

	public FindUniqueEntity(String entityName, String fieldId, Object value, boolean loadFull) {
		this.entityName = entityName;
		this.fieldId = fieldId;
		this.value = value;
	}

	@Override
	public void execute() {
		getResultMap().put("result", null);
		for (DynamicEntity entity : ActionDispatcher.find(entityName)) {
			if (value != null && ObjectUtils.toString(value).equals(entity.getString(fieldId))) {
				getResultMap().put("result", entity);
			}
		}
	}
}
