package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;

/**
 * A whole number shown by the column format.
 */
public class CbxNumberLabelRenderer extends CbxDecimalLabelRenderer {

	private static final long serialVersionUID = 5520913484711870962L;

	@Override
	protected Integer getScale(BaseColumn col) {
		// Always 0, whatever the column says; for example 2.5 shows as 3 under HALF_UP.
		return 0;
	}
}
