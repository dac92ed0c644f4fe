package com.core.cbx.ui.zk.action;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.cul.cpm.ViewCpmTrackerItemWidget;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

/**
 * Opens, in a modal window on the main window titled with the context's refNo, the CPM tasks of the
 * stored CPM document whose docId is the context's docId, or a not-found line.
 */
public class OpenCpmAction implements UIAction {

	@Override
	public Object execute(String actionParams, Map<String, Object> context) {
		// The CpmDoc is matched on its docId field, not on its id.
		DynamicEntity cpmDoc = CbxUiUtils.findUniqueEntity("CpmDoc", "docId", context.get("docId"));
		// A missing refNo gives an empty title, since ObjectUtils.toString turns null into "".
		Window win = new Window(ObjectUtils.toString(context.get("refNo")), "normal", true);
		win.setWidth("400px");
		win.setSclass("cbx-popup-cpm-win");
		// The window is attached to the main window before doModal, which needs it on a page.
		win.setParent(MainWin.getCurrent());
		win.appendChild(cpmDoc == null ? new Label(CbxUiUtils.getLabel("lbl.popupDoc.notFound"))
				: new ViewCpmTrackerItemWidget(cpmDoc));
		win.doModal();
		return win;
	}
}
