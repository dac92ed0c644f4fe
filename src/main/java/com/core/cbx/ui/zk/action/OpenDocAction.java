package com.core.cbx.ui.zk.action;

import com.core.cbx.ui.zk.component.GenericPopupDocWin;
import com.core.cbx.ui.zk.component.MainWin;

import java.util.Map;

/**
 * Opens the document named by the context's moduleId, docId and docVersion in a modal window on
 * the main window.
 */
public class OpenDocAction implements UIAction {

	@Override
	public Object execute(String actionParams, Map<String, Object> context) {
		GenericPopupDocWin win = new GenericPopupDocWin(context);
		win.setParent(MainWin.getCurrent());
		win.doModal();
		return win;
	}
}
