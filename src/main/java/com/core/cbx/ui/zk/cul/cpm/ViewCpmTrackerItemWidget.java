package com.core.cbx.ui.zk.cul.cpm;

import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;

/**
 * The tasks of a CPM document in a row, each by its task name and styled by its status.
 */
public class ViewCpmTrackerItemWidget extends Div {

	private static final long serialVersionUID = -2914307260918441238L;

	public ViewCpmTrackerItemWidget(DynamicEntity cpmDoc) {
		setSclass("cpm-tracker");
		List<DynamicEntity> tasks = cpmDoc.getEntityCollection("cpmTasks");
		// A document without a task list gives an empty tracker instead of failing.
		if (tasks != null) {
			for (DynamicEntity task : tasks) {
				Div item = new Div();
				// ObjectUtils.toString turns a null status into "", so the class becomes
				// "cpm-tracker-" and never "cpm-tracker-null".
				item.setSclass("cpm-tracker-task cpm-tracker-" + ObjectUtils.toString(task.get("status")));
				item.setTooltiptext(task.getString("status"));
				item.appendChild(new Label(task.getString("taskName")));
				appendChild(item);
			}
		}
	}
}
