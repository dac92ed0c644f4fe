/*
 * A Longbox subtype that adds only a serial version id.
 */
package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.Longbox;

public class CbxLongbox extends Longbox {

	private static final long serialVersionUID = 4460119802638113298L;
}
