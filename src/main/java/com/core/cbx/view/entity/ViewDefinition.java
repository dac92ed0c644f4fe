/*
 * A serializable bean holding the module id of a view, stored and returned unchanged.
 */
package com.core.cbx.view.entity;

import java.io.Serializable;

public class ViewDefinition implements Serializable {

	private static final long serialVersionUID = 3315906829476519218L;

	private String moduleId;

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
}
