/*
 * Renders a cell as a popup icon, optionally followed by the field's text, and opens a modal
 * GenericPopupDocWin when the icon is clicked. The click handler builds its context from the
 * column's action params. It looks up the document id in the row field named by fieldId and adds
 * the row's entity version before opening the window.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.component.GenericPopupDocWin;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.util.ExtraParamsExtractor;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;

public class PopuplinkCellRenderer extends DefaultCellRenderer {

	/**
	 * Key read from the column's extra params in the Popuplink group; only the exact value "false"
	 * hides the text label.
	 */
	public static final String KEY_DISPLAY_VALUE = "displayValue";
	private static final long serialVersionUID = 1684530625163760033L;

	@Override
	public void render(Cell cell, final BaseColumn col, final Object data) {
		Object value = getFieldValue(col, data);
		// A null field value leaves the cell empty, with neither icon nor label.
		if (value != null) {
			Image img = new Image();
			img.setSrc("/img/icon/popup.gif");
			img.setSclass("cbx-pre-icon");
			img.addEventListener("onClick", new EventListener<MouseEvent>() {
				@Override
				public void onEvent(MouseEvent event) throws Exception {
					// Params are parsed on each click. For example "fieldId=supplier&mode=view"
					// gives fieldId to supplier and mode to view.
					Map<String, Object> actCtx = parseParams(col.getActionParams());
					String fieldId = (String)actCtx.get("fieldId");
					Object doc = ((DynamicEntity)data).get(fieldId);
					String docId = null;
					// If the field holds an entity its id is used, and if it holds a string that
					// string is the id; any other value leaves docId null.
					if (doc instanceof DynamicEntity) {
						docId = ((DynamicEntity)doc).getId();
					}
					else if (doc instanceof String) {
						docId = ((DynamicEntity)data).getString(fieldId);
					}
					
					Integer ver = ((DynamicEntity)data).getEntityVersion();
					actCtx.put("docId", docId);
					actCtx.put("entityVersion", ver);
					GenericPopupDocWin win = new GenericPopupDocWin(actCtx);
					win.doModal();
				}
			});
			Label label = new Label(ObjectUtils.toString(value));
			cell.appendChild(img);
			if (col != null) {
				String extraParams = col.getExtraParams();
				String displayValue = ExtraParamsExtractor.getExtraParamValue("Popuplink", KEY_DISPLAY_VALUE, extraParams);
				// Any value other than "false", including null when the key is absent, shows the
				// label.
				if (!StringUtils.equals(Boolean.FALSE.toString(), displayValue)) {
					cell.appendChild(label);
				}
			}
		}
	}

	private Map<String, Object> parseParams(String paramString) {
		Map<String, Object> actCtx = new HashMap<String, Object>();
		// A null param string is read as an empty one, so it gives no pairs.
		String[] params = StringUtils.split(StringUtils.defaultString(paramString), "&");
		for (String param : params) {
			// A pair without "=" maps its whole text to an empty value. For a repeated key, the
			// later pair wins.
			String key = StringUtils.substringBefore(param, "=");
			String value = StringUtils.substringAfter(param, "=");
			actCtx.put(key, value);
		}
		
		return actCtx;
	}
}
