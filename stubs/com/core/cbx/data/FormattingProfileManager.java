/*
 * Stand-in for the platform server's formatting profiles (see README, "Stand-ins"): the stored
 * "FormattingProfile" entity of that domainId, entityName and fieldId, or null.
 */
package com.core.cbx.data;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.data.def.entity.FieldDefinition;
import com.core.cbx.data.entity.DynamicEntity;

import org.apache.commons.lang.StringUtils;

public final class FormattingProfileManager {

	private static final FormattingProfileManager INSTANCE = new FormattingProfileManager();

	private FormattingProfileManager() {
	}

	public static FormattingProfileManager getInstance() {
		return INSTANCE;
	}

	public DynamicEntity getFormattingProfile(String domainId, FieldDefinition field) {
		for (DynamicEntity profile : ActionDispatcher.find("FormattingProfile")) {
			if (StringUtils.equals(domainId, profile.getString("domainId"))
					&& StringUtils.equals(field.getEntityName(), profile.getString("entityName"))
					&& StringUtils.equals(field.getFieldId(), profile.getString("fieldId"))) {
				return profile;
			}
		}
		return null;
	}
}
