package com.core.cbx.ui.zk.cul.dashboard;

import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import org.zkoss.zul.Row;

/**
 * A grid of thumbnails whose clicked row is shown in its block detail.
 */
public class DashboardBlock extends BaseGrid {

	private static final long serialVersionUID = -6893203718212920521L;

	/**
	 * The detail that shows the clicked row; null until it is set.
	 */
	private BlockDetail blockDetail;
	/**
	 * Only held here; this class never reads or clears it itself.
	 */
	private Row oldRow;

	public BlockDetail getBlockDetail() {
		return blockDetail;
	}

	public void setBlockDetail(BlockDetail blockDetail) {
		this.blockDetail = blockDetail;
	}

	public Row getOldRow() {
		return oldRow;
	}

	public void setOldRow(Row oldRow) {
		this.oldRow = oldRow;
	}
}
