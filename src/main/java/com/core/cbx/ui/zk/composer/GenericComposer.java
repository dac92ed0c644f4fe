package com.core.cbx.ui.zk.composer;

import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import java.io.Serializable;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.util.Composer;

/**
 * Composes a document window: it holds the document (its datasource, by default the window's
 * "datasource" attribute) and hands itself to every BaseGrid inside as attribute "composer".
 */
public class GenericComposer implements Composer<Component>, Serializable {

	private static final long serialVersionUID = -3990513920531720815L;

	private Object datasource;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// A datasource set before composing wins over the window's attribute.
		if (datasource == null) {
			datasource = comp.getAttribute("datasource");
		}
		handOn(comp);
	}

	/**
	 * Walks the whole tree, so grids at any depth, and grids inside grids, get the composer.
	 */
	private void handOn(Component comp) {
		if (comp instanceof BaseGrid) {
			comp.setAttribute("composer", this);
		}
		for (Component child : comp.getChildren()) {
			handOn(child);
		}
	}

	public Object getDatasource() {
		return datasource;
	}

	public void setDatasource(Object datasource) {
		this.datasource = datasource;
	}
}
