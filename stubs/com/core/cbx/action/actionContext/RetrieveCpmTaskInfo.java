/*
 * Stand-in for the platform server's CPM task lookup (see README, "Stand-ins"): result "cpmDocs"
 * lists the stored "CpmDoc" documents with that id.
 */
package com.core.cbx.action.actionContext;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.ArrayList;
import java.util.List;

public class RetrieveCpmTaskInfo extends ActionContext {

	private final String cpmId;

	public RetrieveCpmTaskInfo(String cpmId) {
		this.cpmId = cpmId;
	}

	@Override
	public void execute() {
		List<DynamicEntity> docs = new ArrayList<DynamicEntity>();
		for (DynamicEntity doc : ActionDispatcher.find("CpmDoc")) {
			if (doc.getId() != null && doc.getId().equals(cpmId)) {
				docs.add(doc);
			}
		}
		getResultMap().put("cpmDocs", docs);
	}
}
