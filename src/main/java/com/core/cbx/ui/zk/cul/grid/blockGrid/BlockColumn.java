package com.core.cbx.ui.zk.cul.grid.blockGrid;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;

/**
 * A column of a block grid: how its cell shows in the block (e.g. NORMAL, captioned) and the
 * caption.
 */
public class BlockColumn extends BaseColumn {

	private static final long serialVersionUID = 2117024530957139236L;

	/**
	 * A name such as NORMAL; BlockCell lower-cases it into its style class.
	 */
	private String blockDisplayType;
	/**
	 * The caption shown before the value.
	 */
	private String blockDisplayLabel;

	public String getBlockDisplayType() {
		return blockDisplayType;
	}

	public void setBlockDisplayType(String blockDisplayType) {
		this.blockDisplayType = blockDisplayType;
	}

	public String getBlockDisplayLabel() {
		return blockDisplayLabel;
	}

	public void setBlockDisplayLabel(String blockDisplayLabel) {
		this.blockDisplayLabel = blockDisplayLabel;
	}
}
