package com.core.cbx.data.entity;

import java.util.List;
import java.util.Map;

/**
 * A document or record held as field id to value pairs, with typed readers and its entity state.
 */
public interface DynamicEntity extends Map<String, Object> {

	/**
	 * UI actions also use this name as the module id.
	 */
	String getEntityName();

	String getId();

	String getReference();

	Integer getEntityVersion();

	String getString(String fieldId);

	Boolean getBoolean(String fieldId);

	/**
	 * Falls back to defaultValue when the field holds no value that reads as a boolean.
	 */
	Boolean getBoolean(String fieldId, Boolean defaultValue);

	Long getLong(String fieldId);

	DynamicEntity getEntity(String fieldId);

	List<DynamicEntity> getEntityCollection(String fieldId);

	void putValue(String fieldId, Object value);

	boolean isNewEntity();

	boolean isDeletedEntity();

	void setDeletedEntity(boolean deleted);
}
