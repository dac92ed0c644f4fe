/*
 * Hands out a new CNTLogger named after the class's fully qualified name on each call.
 */
package com.core.cbx.common.logging;

public final class LogFactory {

	private LogFactory() {
	}

	public static CNTLogger getLogger(Class<?> cls) {
		return new CNTLogger(cls.getName());
	}
}
