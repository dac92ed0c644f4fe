/*
 * Renders a non-blank field value as a clickable entry that runs the column's uiAction through
 * ActionExecutor, with the grid, its composer and the row data as context. In a SearchViewGrid the
 * value becomes a CbxA link, and for the open-reference and open-module-doc actions it also gets
 * an href built from row fields, with its onclick set to "return false;". Other grids show a popup
 * icon that carries the action, beside a plain label. The href is built by resolveParams, then
 * parseActionParameters, then buildHrefValue.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.common.util.ByteArrayHexUtil;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.action.OpenDocAction;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.CbxA;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.SearchViewGrid;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.Row;

public class HyperlinkCellRenderer extends DefaultCellRenderer {

	private static final long serialVersionUID = 8045951533124510619L;
	private static final String NAME_OF_OPEN_MODULE_DOC_ACTION = "OpenModuleDocAction";
	private static final String NAME_OF_OPEN_REFERENCE_DOC_ACTION = "OpenReferenceDocAction";

	@Override
	public void render(Cell cell, final BaseColumn col, Object data) {
		Object value = getFieldValue(col, data);
		BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
		GenericComposer composer = (GenericComposer) grid.getAttribute("composer");
		String label = value == null ? "" : ObjectUtils.toString(value);
		final String actionParams = col.getActionParams();

		final Map<String, Object> actContext = new HashMap<>();
		actContext.put("$target", grid);
		actContext.put("$composer", composer);
		actContext.put(ROW_DATA, data);

		if (StringUtils.isNotBlank(label)) {
			if (grid instanceof SearchViewGrid) {
				CbxA a = new CbxA(label);
				a.setWidth(col.getCellWidth());
				//Parsing composer action parameters string to map first
				if ((NAME_OF_OPEN_REFERENCE_DOC_ACTION.equals(col.getUiAction())) || (NAME_OF_OPEN_MODULE_DOC_ACTION.equals(col.getUiAction()))){
					Map<String,String> params = parseActionParameters(col.getUiAction(), actionParams,(DynamicEntity) data);
					// The href is the navigation module id, "#", then the bytes of the
					// buildHrefValue query, taken with the platform default charset and encoded by
					// ByteArrayHexUtil.byte2hex.
					a.setHref(MainWin.getCurrent().getNaviModuleId()+"#"+ByteArrayHexUtil.byte2hex(buildHrefValue(params).getBytes()));
					a.setOnclick("return false;");
				}
				a.addEventListener("onClick", new EventListener<MouseEvent>() {
					@Override
					public void onEvent(MouseEvent event) throws Exception {
						// actionParams was read when the cell rendered, whereas the icon listener
						// below reads col.getActionParams() at click time.
						ActionExecutor.execute(col.getUiAction(), actionParams, actContext);
					}
				});
	
				cell.appendChild(a);
			} else {
				Hlayout layout = new Hlayout();
				Image icon = new Image("/img/icon/popup.png");
				icon.setSclass("cbx-act");
	
				icon.addEventListener("onClick", new EventListener<MouseEvent>() {
					@Override
					public void onEvent(MouseEvent event) throws Exception {
						ActionExecutor.execute(col.getUiAction(), col.getActionParams(), actContext);
					}
				});
	
				layout.appendChild(icon);
				Label text = new Label(label);
				layout.appendChild(text);
				cell.appendChild(layout);
			}
		}
	}
	
	/**
	 * Parse action parameters to map
	 * @param actionName
	 * @param actionParameters
	 * @param rowData: required
	 * @return map
	 */
	private Map<String,String> parseActionParameters(String actionName, String actionParameters, DynamicEntity rowData){
		// The reference action reads all four values from row fields named by the ref* params; the
		// module action reads docId, version and refNo from row fields but takes moduleId directly
		// from the params. Example: "fieldId=docNo&moduleId=po" with a row docNo of "D1" gives
		// moduleId=po and docId=D1. Any other action name leaves all four values null.
		Map<String,String> actionParamMap = resolveParams(actionParameters);
		Map<String,String> params = new HashMap<>();
		String docId = null;
		String version = null;
		String refNo = null;
		String moduleId = null;
		if (StringUtils.equals(NAME_OF_OPEN_REFERENCE_DOC_ACTION, actionName)) {
			docId = rowData.getString(actionParamMap.get("refFieldDocId"));
			version =rowData.getString(actionParamMap.get("refFieldDocVersion"));
			refNo = rowData.getString(actionParamMap.get("refFieldDocRefNo"));
			moduleId = rowData.getString(actionParamMap.get("refFieldModule"));
		}
		else if (StringUtils.equals(NAME_OF_OPEN_MODULE_DOC_ACTION,actionName)){
			docId =rowData.getString(actionParamMap.get("fieldId"));
			version =rowData.getString(actionParamMap.get("version"));
			refNo = rowData.getString(actionParamMap.get("refNo"));
			moduleId = actionParamMap.get("moduleId");
		}
		params.put("moduleId", moduleId);
		params.put("docId", docId);
		params.put("docVersion", version);
		params.put("refNo", refNo);
		return params;
	}
	
	private String buildHrefValue(Map<String, String> actionParams) {
		// Blank values are skipped: {moduleId=po, docId=D1, refNo=null} gives
		// "act=OpenDocAction&moduleId=po&docId=D1", with pairs in HashMap iteration order.
		StringBuilder parameterBuilder = new StringBuilder("act=" + OpenDocAction.class.getSimpleName());
		Iterator<Map.Entry<String, String>> entries = actionParams.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<String, String> entry = entries.next();
			String fieldId = entry.getKey();
			String fieldVal = entry.getValue();
			if (StringUtils.isNotBlank(fieldVal)) {
				parameterBuilder.append("&").append(fieldId).append("=").append(fieldVal);
			}

		}
		return parameterBuilder.toString();
	}
	
	private Map<String, String> resolveParams(String params) {
		Map<String, String> paramsMap = new HashMap<>();
		// params must be non-null because split is called on it directly; an empty string yields
		// one empty pair, which maps "" to "".
		String[] paramsArray = params.split("&");
		if (paramsArray != null && paramsArray.length > 0) {
			for (String param : paramsArray) {
				paramsMap.put(StringUtils.substringBefore(param, "="), StringUtils.substringAfter(param, "="));
			}
		}
		return paramsMap;
	}

}
