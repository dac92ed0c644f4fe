package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.Div;

/**
 * A square in the color of its value (a hex code, or the id of a color image), named by its
 * tooltip.
 */
public class ColorChip extends Div {

	private static final long serialVersionUID = 4720950317462411830L;

	private String value;

	public ColorChip() {
		setSclass("cbx-colorchip");
	}

	/**
	 * "background-color:#FF0000;" for "FF0000" or "#ff0000"; any other value names a color image.
	 */
	public static String getBackgroundColorStyle(String value) {
		// A leading "#" is dropped; null is read as empty text.
		String hex = value == null ? "" : value.startsWith("#") ? value.substring(1) : value;
		// Exactly six hex digits count as a color, so "F00" is taken as an image id.
		if (hex.matches("[0-9A-Fa-f]{6}")) {
			return "background-color:#" + hex.toUpperCase() + ";";
		}
		// The value goes into the URL unchanged, e.g. "red" gives url(/static/thumbnail/red).
		return "background-image:url(/static/thumbnail/" + value + ");background-size:cover;";
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
		setStyle(getBackgroundColorStyle(value));
	}

	public void setColorName(String colorName) {
		setTooltiptext(colorName);
	}
}
