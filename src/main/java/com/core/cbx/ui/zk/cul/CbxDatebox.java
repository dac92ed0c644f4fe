/*
 * A Datebox subtype that adds only a serial version id.
 */
package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.Datebox;

public class CbxDatebox extends Datebox {

	private static final long serialVersionUID = 3391810375812262317L;
}
