package com.core.cbx.ui.zk.cul.groupGrid;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.renderer.GenericRowRenderer;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.ListModel;

/**
 * Renders the rows of a grouped grid, numbering each row within its section.
 */
public class GroupRowRenderer extends GenericRowRenderer {

	/**
	 * Gives the entity the seqNo of the numbered model entry whose compared fields equal its own.
	 */
	protected void resetGroupGridSeqNum(ListModel<Object> model, DynamicEntity entity, String[] comparedFields) {
		for (DynamicEntity numbered : new GroupGridSeqNoGenerator().renderGroupGridSeq(model)) {
			boolean same = true;
			for (String field : comparedFields) {
				same &= StringUtils.equals(entity.getString(field), numbered.getString(field));
			}
			if (same) {
				entity.put("seqNo", numbered.get("seqNo"));
			}
		}
	}
}
