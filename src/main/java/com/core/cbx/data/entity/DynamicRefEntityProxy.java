package com.core.cbx.data.entity;

/**
 * A reference to another document: its own fields are the ones the referring entity keeps, and
 * getEntity() gives the referenced document itself.
 */
public class DynamicRefEntityProxy extends DynamicEntityImp {

	private static final long serialVersionUID = -3186232425307624128L;

	private final DynamicEntity entity;

	public DynamicRefEntityProxy(DynamicEntity entity) {
		super(entity.getEntityName());
		this.entity = entity;
		// Only the id is copied; the referenced document's other fields are reached through
		// getEntity().
		put("id", entity.get("id"));
	}

	public DynamicEntity getEntity() {
		return entity;
	}
}
