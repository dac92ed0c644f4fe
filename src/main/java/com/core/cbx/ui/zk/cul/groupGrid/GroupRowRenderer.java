package com.core.cbx.ui.zk.cul.groupGrid;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.renderer.GenericRowRenderer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.Row;

/**
 * Renders the rows of a grouped grid: a row that comes from a template ("isFromTemplate") shows its
 * first two rendered columns read-only, and rows can be numbered within their section.
 */
public class GroupRowRenderer extends GenericRowRenderer {

	@Override
	protected void renderRow(Row row, Object data, int index, List<BaseColumn> cols) {
		List<BaseColumn> locked = new ArrayList<BaseColumn>();
		// Starting at 2 turns off locking for rows not from a template. A template row locks its
		// first two content columns.
		int rendered = ((DynamicEntity) data).getBoolean("isFromTemplate", Boolean.FALSE) ? 0 : 2;
		for (BaseColumn col : cols) {
			// Row-number and selection columns do not count towards the two.
			if (rendered < 2
					&& !"GRIDROWNUM".equals(col.getType()) && !"GRIDSELECTION".equals(col.getType())) {
				rendered++;
				// Only columns that were not already read-only are recorded, so the restore never
				// clears a column's own setting.
				if (!col.isReadonly()) {
					locked.add(col);
					col.setReadonly(true);
				}
			}
		}
		// Columns are shared by all rows, so they are restored even when rendering throws.
		try {
			super.renderRow(row, data, index, cols);
		} finally {
			for (BaseColumn col : locked) {
				col.setReadonly(false);
			}
		}
	}

	/**
	 * Gives the entity the seqNo of the numbered model entry whose compared fields equal its own.
	 */
	protected void resetGroupGridSeqNum(ListModel<Object> model, DynamicEntity entity, String[] comparedFields) {
		// The numbering is rebuilt from the whole model on every call. Every match writes, so with
		// several matches the last seqNo wins; with no match seqNo stays unchanged.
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
