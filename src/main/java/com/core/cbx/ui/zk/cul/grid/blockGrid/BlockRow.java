/*
 * A BaseRow subtype that adds no fields or methods of its own.
 */
package com.core.cbx.ui.zk.cul.grid.blockGrid;

import com.core.cbx.ui.zk.cul.grid.BaseRow;

public class BlockRow extends BaseRow {

	private static final long serialVersionUID = -3304950183542730814L;
}
