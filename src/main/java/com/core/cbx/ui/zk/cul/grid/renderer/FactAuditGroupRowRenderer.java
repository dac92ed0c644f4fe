/*
 * Fills each fact audit row's entity before the row is rendered. It regenerates the
 * sequence-numbered entity list from the whole grid model and copies every field of each entry
 * whose section name and description equal this row's.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.groupGrid.GroupGridSeqNoGenerator;
import com.core.cbx.ui.zk.cul.groupGrid.GroupRowRenderer;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.Row;

public class FactAuditGroupRowRenderer extends GroupRowRenderer {
	
	public static final String FACT_AUDIT_SECTION_NAME="sectionName";
	public static final String FACT_AUDIT_DESCRIPTION="description";
	
	/**
	 * 渲染行之前预处理
	 */
	protected void rowPreCustomLogic(Row row, Object data, int index) {
		DynamicEntity entity = (DynamicEntity)data;
		GroupGridSeqNoGenerator seqNoGenerator = new GroupGridSeqNoGenerator();
		ListModel<Object> listModel = row.getGrid().getModel();
		// The whole model is reprocessed for every row rendered.
		List<DynamicEntity> datasource = seqNoGenerator.renderGroupGridSeq(listModel);
		for(DynamicEntity dynamicEntity : datasource) {
			// Every matching entry is merged, so when several match, the last one's fields win.
			if(StringUtils.equals(entity.getString(FACT_AUDIT_SECTION_NAME), dynamicEntity.getString(FACT_AUDIT_SECTION_NAME)) 
					&& StringUtils.equals(entity.getString(FACT_AUDIT_DESCRIPTION), dynamicEntity.getString(FACT_AUDIT_DESCRIPTION))) {
				entity.putAll(dynamicEntity);
			}
		}
	}
}
