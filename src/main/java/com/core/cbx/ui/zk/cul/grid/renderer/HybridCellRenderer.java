/*
 * Renders a non-null field value as a popup icon followed by a link. Clicking the icon opens a
 * GenericPopupDocWin modally with the column's action params parsed into a map, plus the document
 * id read from the row field named by fieldId and the entity version. Clicking the link runs
 * OpenModuleDocAction through ActionExecutor with the grid, its composer and the row data as
 * context. A null value leaves the cell empty.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.component.GenericPopupDocWin;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.A;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Image;
import org.zkoss.zul.Row;

/**
 * @description 超链接和popup窗口合并的Render
 *
 */
public class HybridCellRenderer extends DefaultCellRenderer {
	private static final long serialVersionUID = -3468505498441447282L;

	private static final String OPEN_MODULE_DOC_ACTION = "OpenModuleDocAction";

	@Override
	public void render(Cell cell, final BaseColumn col, Object data) {
		final Object value = getFieldValue(col, data);
		
		if (value != null) {
			BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
			
			Image img = new Image();
			img.setSrc("/img/icon/popup.gif");
			img.setSclass("cbx-pre-icon");

			img.addEventListener("onClick", new EventListener<MouseEvent>() {
				@Override
				public void onEvent(MouseEvent event) throws Exception {
					// Parsed on every click, so each popup gets a fresh map and the docId and
					// entityVersion entries do not carry over between clicks.
					Map<String, Object> actCtx = parseParams(col.getActionParams());
					String fieldId = (String) actCtx.get("fieldId");
					String docId = ((DynamicEntity) data).getString(fieldId);
					Integer ver = ((DynamicEntity) data).getEntityVersion();
					
					actCtx.put("docId", docId);
					actCtx.put("entityVersion", ver);
					
					GenericPopupDocWin win = new GenericPopupDocWin(actCtx);
					win.doModal();
				}
			});
			
			GenericComposer composer = (GenericComposer) grid.getAttribute("composer");
			final Map<String, Object> actContext = new HashMap<>();
			actContext.put("$target", grid);
			actContext.put("$composer", composer);
			actContext.put(ROW_DATA, data);
		
			A a = new A(value == null ? "" : ObjectUtils.toString(value));
			a.addEventListener("onClick",new EventListener<MouseEvent>() {
					@Override
					public void onEvent(MouseEvent event) throws Exception {
						ActionExecutor.execute(OPEN_MODULE_DOC_ACTION, col.getActionParams(), actContext);
					}
			});

			cell.appendChild(img);
			cell.appendChild(a);
		}
	}
	
	/**
	 * Example: "fieldId=docNo&mode=view" gives {fieldId=docNo, mode=view}; a pair without "=" maps
	 * its whole text to an empty string, and a repeated key keeps its last value.
	 */
	private Map<String, Object> parseParams(String paramString) {
		Map<String, Object> actCtx = new HashMap<>();
		// A null or empty param string gives no pairs, so the map is empty and fieldId resolves
		// to null.
		String[] params = StringUtils.split(StringUtils.defaultString(paramString), "&");
		
		for (String p : params) {
			String key = StringUtils.substringBefore(p, "=");
			String value = StringUtils.substringAfter(p, "=");
			
			actCtx.put(key, value);
		}
		
		return actCtx;
	}

}
