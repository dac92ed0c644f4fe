package com.core.cbx.ui.zk.cul.grid;

import java.io.Serializable;

/**
 * One icon of an Icons column: its image and the UI action that a click runs.
 */
public class Icon implements Serializable {

	private static final long serialVersionUID = -1204127638452874521L;

	/**
	 * The image shown for the icon; it is used as given, with no path prefix added here.
	 */
	private String imagePath;
	private String action;
	private String actionParams;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * The UI action run on click, with actionParams as its parameters.
	 */
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getActionParams() {
		return actionParams;
	}

	public void setActionParams(String actionParams) {
		this.actionParams = actionParams;
	}
}
