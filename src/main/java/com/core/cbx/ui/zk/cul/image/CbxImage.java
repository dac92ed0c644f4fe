package com.core.cbx.ui.zk.cul.image;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.CbxAttach;

import org.zkoss.zul.Image;

/**
 * Shows an image entity's picture (its uploaded media, else its file under /static/thumbnail/),
 * with an upload button while enabled; an upload posts "onSetCompValue" with the new image entity.
 * In a grid it is drawn as a grid image; iconSize sizes the picture too.
 */
public class CbxImage extends CbxAttach {

	private static final long serialVersionUID = 2260214081356306128L;

	private final Image picture = new Image();

	public CbxImage() {
		// name is hidden and the picture is put before it, so the picture takes its place.
		name.setVisible(false);
		insertBefore(picture, name);
	}

	@Override
	protected String getEntityName() {
		return "Image";
	}

	@Override
	public void setValue(DynamicEntity value) {
		super.setValue(value);
		Object media = value == null ? null : value.get("media");
		// Media that is a ZK image is shown directly; otherwise the picture is loaded by its file
		// name.
		if (media instanceof org.zkoss.image.Image) {
			picture.setContent((org.zkoss.image.Image) media);
		} else {
			picture.setSrc(value == null ? null : "/static/thumbnail/" + value.getString("fileName"));
		}
	}

	public void setGridImg(boolean gridImg) {
		picture.setSclass(gridImg ? "cbx-gridimg" : null);
	}

	@Override
	public void setIconSize(String iconSize) {
		super.setIconSize(iconSize);
		// iconSize is a number without a unit; for example "48" gives 48px.
		picture.setWidth(iconSize + "px");
		picture.setHeight(iconSize + "px");
	}

	@Override
	public void setTooltiptext(String tooltiptext) {
		// Only the picture gets the tooltip, because super is not called.
		picture.setTooltiptext(tooltiptext);
	}
}
