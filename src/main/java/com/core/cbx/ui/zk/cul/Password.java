package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.Textbox;

/**
 * A textbox whose input is masked.
 */
public class Password extends Textbox {

	private static final long serialVersionUID = 8571839215403385730L;

	public Password() {
		// Only the display is masked; getValue still returns the typed text.
		setType("password");
	}
}
