package com.core.cbx.ui.zk.cul.dashboard;

import com.core.cbx.data.entity.DynamicEntity;

import org.zkoss.zul.Div;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;

/**
 * The detail of the entity chosen in a dashboard block: its thumbnail and item description.
 */
public class BlockDetail extends Div {

	private static final long serialVersionUID = 7352093321689025413L;

	private final Image thumbnail = new Image();
	private final Label itemDesc = new Label();
	private DynamicEntity data;

	/**
	 * Children are added in display order: thumbnail first, then the description.
	 */
	public BlockDetail() {
		appendChild(thumbnail);
		appendChild(itemDesc);
	}

	public DynamicEntity getData() {
		return data;
	}

	/**
	 * data must not be null; both fields are read from it straight away.
	 */
	public void setData(DynamicEntity data) {
		this.data = data;
		// The thumbnail is looked up by its file name under /static/thumbnail/.
		thumbnail.setSrc("/static/thumbnail/" + data.getString("thumbnail"));
		itemDesc.setValue(data.getString("itemDesc"));
	}
}
