package com.core.cbx.common.util;

import java.math.BigDecimal;

public final class NumberUtil {

	private NumberUtil() {
	}

	/**
	 * A number, or the text of a number, as a BigDecimal; null stays null.
	 */
	public static BigDecimal toBigDecimal(Object value) {
		if (value == null || value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		// Any other value goes by its trimmed text; text that is not a number throws
		// NumberFormatException.
		return new BigDecimal(value.toString().trim());
	}
}
