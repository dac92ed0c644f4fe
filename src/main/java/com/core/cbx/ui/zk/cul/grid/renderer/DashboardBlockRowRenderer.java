/*
 * Renders each dashboard grid row as one 81px thumbnail image whose tooltip is the entity's item
 * description, and makes a click push that entity into the grid's block detail. render clears the
 * row's first child, runs the overridable pre and post hooks around building the image, then
 * registers the click listener. toggleImageActive uses the old row that the grid remembers to move
 * the active style class to the clicked row. newRow creates DashboardBlockRow instances with their
 * properties applied.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.dashboard.BlockDetail;
import com.core.cbx.ui.zk.cul.dashboard.DashboardBlock;
import com.core.cbx.ui.zk.cul.dashboard.DashboardBlockRow;
import com.core.cbx.ui.zk.cul.grid.blockGrid.BlockRow;

import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Image;
import org.zkoss.zul.Row;

public class DashboardBlockRowRenderer extends BlockRowRenderer{
	@Override
	public void render(Row row, Object data, int index) throws Exception {
		((BlockRow)row).setData(data);
		
		// 如果前置处理已经执行，则clean.
		Component chd =row.getFirstChild();
		// Only the first child is detached, so a rerender relies on the row holding just the one
		// image from the previous pass.
		if (chd!=null){
			chd.detach();
		}
		
		//渲染行前自定义逻辑(如果有，请在继承类中重载该方法)
		rowPreCustomLogic(row,data,index);
		
		
		 // renderBlock start
		String src = (String) ((Map) data).get("thumbnail");
        // The thumbnail key is read through the Map view and the description through
        // DynamicEntity, so data must satisfy both casts.
        Image img = new Image("/static/thumbnail/" + src);
        String title = ( (DynamicEntity) data).getString("itemDesc");
        img.setTooltiptext(title);
        img.setHeight("81px");
        img.setWidth("81px");
        row.appendChild(img);
		
        // end
        
        //渲染行后自定义逻辑(如果有，请在继承类中重载该方法)
 		rowPostCustomLogic(row,data,index);
 		
 		//添加事件
 		row.addEventListener ("onClick",  new EventListener<MouseEvent>(){
  			public void onEvent(MouseEvent event) throws Exception{

				// The grid is resolved at click time, so the row must still belong to a
				// DashboardBlock when clicked.
				DashboardBlock grid =	(DashboardBlock)row.getGrid();
				BlockDetail bd	=	grid.getBlockDetail();
				
				bd.setData( (DynamicEntity) data);
  				
  				toggleImageActive(row);
  			}
  		});
 		
	}
	/**
	 * Adds the active class to the row and removes it from the row clicked before.
	 */
	private void toggleImageActive(final Row row){
		   row.setSclass("dashboard-row-active");
		    
	   	DashboardBlock grid =	(DashboardBlock)row.getGrid();
		Row oldRow =	grid.getOldRow();
		// No previous row exists on the first click; a row clicked again keeps its highlight.
		if(oldRow!=null && oldRow!=row){
			oldRow.setSclass("");
		}
		
		// Remembering this row lets the next click clear its highlight.
		grid.setOldRow(row);
	}
	
	@Override
	public Row newRow(Grid grid){
		DashboardBlockRow row = new DashboardBlockRow();
		row.applyProperties();
		return row;
	}
}
