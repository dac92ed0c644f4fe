package com.core.cbx.ui.zk.cul.grid;

import com.core.cbx.view.entity.ViewDefinition;

/**
 * The grid of a search view: its rows are the view's records.
 */
public class SearchViewGrid extends BaseGrid {

	private static final long serialVersionUID = -2238916120938574812L;

	/**
	 * The view definition whose records this grid lists; null until it is set.
	 */
	private ViewDefinition view;

	public ViewDefinition getView() {
		return view;
	}

	public void setView(ViewDefinition view) {
		this.view = view;
	}
}
