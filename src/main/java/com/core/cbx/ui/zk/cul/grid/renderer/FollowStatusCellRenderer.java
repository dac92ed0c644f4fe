/*
 * Renders a status cell as a label through the default label renderer. The cell shows the display
 * name chosen by the getStatusName override.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Cell;

/**
 * 一个单元格渲染类，其中定义的渲染方法用于渲染一个状态表格单元格.
 * 
 * 
 */
public class FollowStatusCellRenderer extends DefaultCellRenderer {

	private static final long serialVersionUID = 1759451630450916783L;
	
	private static final String MODULE = "module";
	
	@Override
    public void render(Cell cell, BaseColumn col, Object data) {
        this.renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxLabelDefaultRenderer");
    }
	
	@Override
	protected String getStatusName(String fieldId,String status,Object data,BaseGrid grid){
		String statusName = status;
		// Data must be a DynamicEntity, since its module field is read here.
		String module = ((DynamicEntity)data).getString(MODULE);
		 if(StringUtils.equalsIgnoreCase(fieldId, "status") && StringUtils.isNotBlank(module)){
			 statusName = CbxUiUtils.getStatusLabel(module, status);
		 }else if(StringUtils.equalsIgnoreCase(fieldId, "docStatus")){
			 statusName = CbxUiUtils.getDocStatusLabel(status);
		 }else if(StringUtils.equalsIgnoreCase(fieldId, "editingStatus")){
			 statusName = CbxUiUtils.getEditingStatusLabel(status);
		 }else if(StringUtils.equalsIgnoreCase(fieldId, "poStatus") && StringUtils.isNotBlank(module)){
			 statusName = CbxUiUtils.getStatusLabel(module, status);
		 }
		 return statusName;
	}
}
