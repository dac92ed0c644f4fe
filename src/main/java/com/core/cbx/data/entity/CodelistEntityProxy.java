package com.core.cbx.data.entity;

/**
 * A reference to a codelist entry: getEntity() gives the entry itself.
 */
public class CodelistEntityProxy extends DynamicRefEntityProxy {

	private static final long serialVersionUID = 6513290164617541023L;

	public CodelistEntityProxy(DynamicEntity entity) {
		super(entity);
		// Keeps the entry's code beside the id that the superclass copies.
		put("code", entity.get("code"));
	}
}
