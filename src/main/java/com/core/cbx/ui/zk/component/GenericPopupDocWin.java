package com.core.cbx.ui.zk.component;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.ObjectUtils;
import org.zkoss.zul.Label;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

/**
 * A closable window on the main window showing the fields of the document that the context's
 * moduleId (its entity name) and docId name, or a not-found line.
 */
public class GenericPopupDocWin extends Window {

	private static final long serialVersionUID = -8419042516360331215L;

	public GenericPopupDocWin(Map<String, Object> ctx) {
		String moduleId = ObjectUtils.toString(ctx.get("moduleId"));
		// Looked up by the "id" field; a missing moduleId turns into the empty entity name.
		DynamicEntity doc = CbxUiUtils.findUniqueEntity(moduleId, "id", ctx.get("docId"));
		setTitle(moduleId + " " + ObjectUtils.toString(ctx.get("docId")));
		setClosable(true);
		setWidth("400px");
		setSclass("cbx-popup-doc-win");
		setParent(MainWin.getCurrent());
		Vlayout fields = new Vlayout();
		appendChild(fields);
		if (doc == null) {
			fields.appendChild(new Label(CbxUiUtils.getLabel("lbl.popupDoc.notFound")));
			// The window then holds only the not-found line.
			return;
		}
		// A TreeMap lists the fields sorted by id; a null field id would make it throw
		// NullPointerException.
		for (Map.Entry<String, Object> field : new TreeMap<String, Object>(doc).entrySet()) {
			fields.appendChild(new Label(field.getKey() + ": " + ObjectUtils.toString(field.getValue())));
		}
	}
}
