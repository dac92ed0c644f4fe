package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.Textbox;

/**
 * A multi-line textbox; its popup label is shown as its tooltip.
 */
public class Textarea extends Textbox {

	private static final long serialVersionUID = -2410853012716315637L;

	public Textarea() {
		setMultiline(true);
	}

	/**
	 * The popup label has no popup of its own; it becomes the tooltip.
	 */
	public void setPopupLabel(String popupLabel) {
		setTooltiptext(popupLabel);
	}
}
