/*
 * Sign-in stand-in (see README, "Stand-ins"): the signed-in user's working domain and whether the
 * user is external come from the settings file cbx.properties.
 */
package com.core.cbx.security;

import com.core.cbx.ui.zk.util.CbxUiUtils;

public final class AuthenticationUtil {

	private AuthenticationUtil() {
	}

	public static String getUserWorkingDomainId() {
		return CbxUiUtils.getConfigValue("security.workingDomainId");
	}

	public static boolean isExternalUser() {
		return Boolean.parseBoolean(CbxUiUtils.getConfigValue("security.externalUser"));
	}
}
