/*
 * Renders a field as a reference-number link that opens the row's document. Inside a
 * SearchViewGrid the link gets an href, and a click runs OpenDocAction through the current
 * MainWin. The action receives the column's action params plus the view's module id and the row's
 * id and entity version. In any other grid the link has no href and clicking it does nothing.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.common.util.ByteArrayHexUtil;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.action.OpenDocAction;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.cul.CbxA;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.SearchViewGrid;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Grid;

public class RefNoCellRenderer extends DefaultCellRenderer {

	private static final long serialVersionUID = -182069052744260402L;

	@Override
	public void render(Cell cell, final BaseColumn col, final Object data){
		final Grid grid = col.getGrid();
		String width = col.getCellWidth();
		Object value = getFieldValue(col, data);
		// A null value shows an empty link text.
		CbxA a = new CbxA(value == null ? "" : (String)value);
		a.setWidth(width);
		// In a SearchViewGrid the href encodes "act=OpenDocAction&moduleId=..&docId=..&docVersion=.."
		// as hex after the module id; other grids have no view, so their link gets no href.
		if (grid instanceof SearchViewGrid) {
			String str = "act"+"="+OpenDocAction.class.getSimpleName()+"&"+"moduleId"+"="+
					((SearchViewGrid)grid).getView().getModuleId()+"&"+
					"docId"+"="+ ((DynamicEntity)data).get("id") +"&" +
					"docVersion"+"="+String.valueOf(((DynamicEntity)data).get("entityVersion"));
			// The href is the navigation module id, "#" and the query's bytes, in the platform
			// default charset, written as hex.
			a.setHref(MainWin.getCurrent().getNaviModuleId()+"#"+ByteArrayHexUtil.byte2hex(str.getBytes()));
		}
		// Returning false in the browser stops it from following the href, so opening goes only
		// through the server-side listener below.
		a.setOnclick("return false;");
		a.addEventListener("onClick", new EventListener<MouseEvent>() {
			@Override
			public void onEvent(MouseEvent event) throws Exception {
				if (!(grid instanceof SearchViewGrid)){
					return ;
				}
				
				Map<String,Object> actCtx = new HashMap<String,Object>();
				actCtx.put("moduleId", ((SearchViewGrid)grid).getView().getModuleId());
				actCtx.put("docId", ((DynamicEntity)data).get("id"));
				// A null entity version is passed as the string "null".
				actCtx.put("docVersion", String.valueOf(((DynamicEntity)data).get("entityVersion")));
				MainWin.getCurrent().doUiAction(OpenDocAction.class.getSimpleName(),col.getActionParams(), actCtx);
			}
		});
		cell.appendChild(a);
	}
}
