package com.core.cbx.ui.zk.cul.grid.constants;

/**
 * The column type for a requirement's value data type code.
 */
public final class RequirementValueDataType {

	private static final String[] TYPES = { "Text", "Number", "Decimal", "Date", "Dropdown", "Checkbox", "Textarea" };

	private RequirementValueDataType() {
	}

	/**
	 * The type whose name is the code, ignoring case; "" for any other code.
	 */
	public static String getFieldType(String code) {
		for (String type : TYPES) {
			// equalsIgnoreCase is false for null, so a null code also ends in "".
			if (type.equalsIgnoreCase(code)) {
				return type;
			}
		}
		// Blank, never null, for an unknown code.
		return "";
	}
}
