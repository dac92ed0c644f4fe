package com.core.cbx.ui.zk.composer;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.AnnotateDataBinder;

/**
 * A document form composer with a data binder over the composed window.
 */
public class BaseFormComposer extends GenericComposer {

	private static final long serialVersionUID = 8779526381626417740L;

	private AnnotateDataBinder binder;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// Runs first, so the datasource and the grids' composer are set before the binder is made.
		super.doAfterCompose(comp);
		binder = new AnnotateDataBinder(comp);
	}

	public AnnotateDataBinder getBinder() {
		return binder;
	}
}
