package com.core.cbx.ui.zk.cul.grid;

import org.zkoss.zul.Radio;

/**
 * A radio in a grid cell that belongs to a radiogroup kept outside the row.
 */
public class GridRadio extends Radio {

	/**
	 * Adds no state to Radio beyond its type.
	 */
	private static final long serialVersionUID = -4617282419123745216L;
}
