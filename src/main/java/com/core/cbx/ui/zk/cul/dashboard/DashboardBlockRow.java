/*
 * A BaseRow subtype, by way of BlockRow, that adds no state or behaviour.
 */
package com.core.cbx.ui.zk.cul.dashboard;

import com.core.cbx.ui.zk.cul.grid.blockGrid.BlockRow;

public class DashboardBlockRow extends BlockRow {

	private static final long serialVersionUID = 1640950914301927731L;
}
