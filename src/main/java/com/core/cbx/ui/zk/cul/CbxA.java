package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.A;

public class CbxA extends A {

	private static final long serialVersionUID = -6129418032749155302L;

	public CbxA(String label) {
		super(label);
	}

	/**
	 * The link's client-side onclick attribute, e.g. "return false;" to keep the browser from
	 * following the href.
	 */
	public void setOnclick(String script) {
		// Set as a client attribute, so the script runs in the browser, not on the server.
		setClientAttribute("onclick", script);
	}
}
