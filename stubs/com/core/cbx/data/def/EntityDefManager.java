/*
 * Stand-in for the platform server's entity definitions (see README, "Stand-ins"): a field is
 * defined when the store holds a "FieldDefinition" entity with its entityName and fieldId.
 */
package com.core.cbx.data.def;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.data.def.entity.FieldDefinition;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

import org.apache.commons.lang.StringUtils;

public final class EntityDefManager {

	private EntityDefManager() {
	}

	public static FieldDefinition getFieldDefinition(String entityName, String fieldId) throws DataException {
		for (DynamicEntity def : ActionDispatcher.find("FieldDefinition")) {
			if (StringUtils.equals(entityName, def.getString("entityName")) && StringUtils.equals(fieldId, def.getString("fieldId"))) {
				return new FieldDefinition(entityName, fieldId);
			}
		}
		throw new DataException("no field " + fieldId + " in entity " + entityName);
	}
}
