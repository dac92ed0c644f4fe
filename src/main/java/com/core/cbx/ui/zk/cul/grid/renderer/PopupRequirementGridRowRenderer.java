/*
 * Before each row is rendered, splits the row entity's slash-separated lineage name into levels
 * and writes them, unescaped, into the entity's category, type and description fields, then runs
 * the parent's row hook.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.BaseRow;
import com.core.cbx.util.HclUtil;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Row;

public class PopupRequirementGridRowRenderer extends GenericRowRenderer {
	
	@Override
	protected void rowPreCustomLogic(Row row, Object data, int index) {
		BaseRow currentRow = (BaseRow)row;
		DynamicEntity rowEntity = (DynamicEntity)currentRow.getData();
		String hclFullLineageName = rowEntity.getString("hclFullLineageName");
		// A null lineage name is read as an empty one and gives no levels; StringUtils.split drops
		// empty segments, so "a//b" yields two levels.
		String[] hclFullLineageNameArr = StringUtils.split(StringUtils.defaultString(hclFullLineageName), "/");
		
		setHclLevelValue(rowEntity,hclFullLineageNameArr);
		
		// The parent hook runs after the three fields are filled, so it already sees them.
		super.rowPreCustomLogic(row, data, index);
	}
	
	private void setHclLevelValue( DynamicEntity rowEntity,
			String[] levels){
		
		// Only one to three levels are handled. For example "a/b" gives category a, type b and an
		// empty description. With zero or more than three levels none of the three fields is
		// written, so whatever the entity already held stays.
		if(levels.length ==1){
			rowEntity.put("category", HclUtil.unescape(levels[0]));
			rowEntity.put("type", "");
			rowEntity.put("description", "");
		}
		
		if(levels.length ==2){
			rowEntity.put("category", HclUtil.unescape(levels[0]));		
			rowEntity.put("type",HclUtil.unescape(levels[1]));		
			rowEntity.put("description", "");
		}
			
		if(levels.length ==3){
			rowEntity.put("category", HclUtil.unescape(levels[0]));		
			rowEntity.put("type",HclUtil.unescape(levels[1]));		
			rowEntity.put("description", HclUtil.unescape(levels[2]));
		}
		
	}

}
