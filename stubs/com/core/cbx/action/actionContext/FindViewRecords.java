/*
 * Stand-in for the platform server's view search (see README, "Stand-ins"): result "result" is
 * the stored entities named after the view whose fields equal each "key=value" view param that
 * they have.
 */
package com.core.cbx.action.actionContext;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FindViewRecords extends ActionContext {

	private final String viewName;
	private final String viewParams;

	public FindViewRecords(String viewName, String viewParams) {
		this.viewName = viewName;
		this.viewParams = viewParams;
	}

	@Override
	public void execute() {
		List<DynamicEntity> records = new ArrayList<DynamicEntity>();
		Map<String, String> params = CbxUiUtils.paramStringToMap(viewParams);
		for (DynamicEntity record : ActionDispatcher.find(viewName)) {
			boolean match = true;
			for (Map.Entry<String, String> param : params.entrySet()) {
				match &= !record.containsKey(param.getKey()) || param.getValue().equals(record.getString(param.getKey()));
			}
			if (match) {
				records.add(record);
			}
		}
		getResultMap().put("result", records);
	}
}
