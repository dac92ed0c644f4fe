/*
 * A hash map of field values that also keeps an entity name and new and deleted flags. The typed
 * readers each read one field and convert it on the way out: id, reference and version are just
 * the "id", "refNo" and "entityVersion" fields read this way. The copy constructor copies fields
 * and state together.
 */
package com.core.cbx.data.entity;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.ObjectUtils;

public class DynamicEntityImp extends HashMap<String, Object> implements DynamicEntity {

	private static final long serialVersionUID = 2745393093718349162L;

	private String entityName;
	private boolean newEntity;
	private boolean deletedEntity;

	public DynamicEntityImp() {
	}

	public DynamicEntityImp(String entityName) {
		this.entityName = entityName;
	}

	/**
	 * A copy of the given entity's fields, name and state.
	 */
	public DynamicEntityImp(DynamicEntity entity) {
		// The map copy shares the value objects, so nested entities and lists stay shared with the
		// source.
		super(entity);
		this.entityName = entity.getEntityName();
		this.newEntity = entity.isNewEntity();
		this.deletedEntity = entity.isDeletedEntity();
	}

	@Override
	public String getEntityName() {
		return entityName;
	}

	@Override
	public String getId() {
		return getString("id");
	}

	@Override
	public String getReference() {
		return getString("refNo");
	}

	@Override
	public Integer getEntityVersion() {
		Long version = getLong("entityVersion");
		// intValue keeps only the low 32 bits of a version beyond the int range.
		return version == null ? null : version.intValue();
	}

	@Override
	public String getString(String fieldId) {
		Object value = get(fieldId);
		return value == null ? null : ObjectUtils.toString(value);
	}

	@Override
	public Boolean getBoolean(String fieldId) {
		Object value = get(fieldId);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// Text "true", "on" or "yes" gives true, "false", "off" or "no" gives false, in any case;
		// any other text gives null.
		return value == null ? null : BooleanUtils.toBooleanObject(value.toString());
	}

	@Override
	public Boolean getBoolean(String fieldId, Boolean defaultValue) {
		Boolean value = getBoolean(fieldId);
		return value == null ? defaultValue : value;
	}

	@Override
	public Long getLong(String fieldId) {
		Object value = get(fieldId);
		if (value instanceof Number) {
			// Other numbers are truncated, so 1.9 reads as 1.
			return ((Number) value).longValue();
		}
		// Text that is not a whole number, such as "1.5", throws NumberFormatException.
		return value == null ? null : Long.valueOf(value.toString().trim());
	}

	@Override
	public DynamicEntity getEntity(String fieldId) {
		// A field holding anything but an entity throws ClassCastException here.
		return (DynamicEntity) get(fieldId);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<DynamicEntity> getEntityCollection(String fieldId) {
		return (List<DynamicEntity>) get(fieldId);
	}

	@Override
	public void putValue(String fieldId, Object value) {
		put(fieldId, value);
	}

	@Override
	public boolean isNewEntity() {
		return newEntity;
	}

	public void setNewEntity(boolean newEntity) {
		this.newEntity = newEntity;
	}

	@Override
	public boolean isDeletedEntity() {
		return deletedEntity;
	}

	@Override
	public void setDeletedEntity(boolean deletedEntity) {
		this.deletedEntity = deletedEntity;
	}
}
