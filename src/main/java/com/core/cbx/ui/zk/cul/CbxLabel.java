/*
 * A Label subtype that adds nothing beyond its two constructors, empty or with initial text.
 */
package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.Label;

public class CbxLabel extends Label {

	private static final long serialVersionUID = -5368208425466170325L;

	public CbxLabel() {
	}

	public CbxLabel(String value) {
		super(value);
	}
}
