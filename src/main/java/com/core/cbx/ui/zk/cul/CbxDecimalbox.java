/*
 * A Decimalbox subtype that adds only a serial version id.
 */
package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.Decimalbox;

public class CbxDecimalbox extends Decimalbox {

	private static final long serialVersionUID = -7314409185120283316L;
}
