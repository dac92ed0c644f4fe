/*
 * Stand-in for the platform server's field definition (see README, "Stand-ins").
 */
package com.core.cbx.data.def.entity;

public class FieldDefinition {

	private final String entityName;
	private final String fieldId;

	public FieldDefinition(String entityName, String fieldId) {
		this.entityName = entityName;
		this.fieldId = fieldId;
	}

	public String getEntityName() {
		return entityName;
	}

	public String getFieldId() {
		return fieldId;
	}
}
