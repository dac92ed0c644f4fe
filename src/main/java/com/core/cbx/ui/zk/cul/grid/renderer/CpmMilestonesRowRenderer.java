package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.CbxCombobox;
import com.core.cbx.ui.zk.cul.CbxDatebox;
import com.core.cbx.ui.zk.cul.CbxLabel;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.HtmlBasedComponent;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.SelectEvent;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Div;
import org.zkoss.zul.Html;
import org.zkoss.zul.Row;

/**
 * Row renderer for the milestone grid. It shades shadow rows, hides the task selection column,
 * styles cells by type and colour, and marks Actual End as mandatory while the status is approved.
 */
public class CpmMilestonesRowRenderer extends GenericRowRenderer {

    /** select item code. */
    private static final String SELECT_ITEM_CODE = "code";

    /** value approved */
    private static final String VALUE_APPROVED = "approved";

    /** is shadow */
    private static final String IS_SHADOW = "isShadow";

    /** CSS selector for cpm dropdown*/
    private static final String CSS_CBX_CPM_DROPDOWN = "cpm-cell-dropdown";

    /** css style name for normal row. */
    private static final String CSS_CBX_CPM_GENERAL_ROW = "cpm-milestone-detail-window-general-row";

    /** css style name for task name of cpm task detail window. */
    private static final String CSS_CBX_CPM_TASK_NAME = "cpm-milestone-detail-task-name";

    @Override
    public void render(final Row row, final Object data, final int index) throws Exception {
        BaseGrid grid = (BaseGrid) row.getGrid();
        DynamicEntity cpmMilestone = (DynamicEntity) data;
        // A missing isShadow flag counts as false.
        if (cpmMilestone.getBoolean(IS_SHADOW, Boolean.FALSE)) {
            row.setSclass("cbx-row-shadow");
        }

        // hide the selection column of the task grid
        List<Component> cols = grid.getColumns().getChildren();
        Iterator<Component> it = cols.iterator();
        while (it.hasNext()) {
            BaseColumn col = (BaseColumn) it.next();
            if ("cpmTasks-SEL-COL".equals(col.getId())) {
                col.setVisible(false);
                break;
            }
        }
        super.render(row, data, index);
    }

    @Override
    protected void postCustomLogic(Row row, Cell cel, BaseColumn col, Object data) {
        // Each call repeats the whole-row passes below over all cells. addCssStyle skips classes
        // already present, so repeats do not stack.
        this.reRenderCellStyle(cel, col);

        List<Cell> cells = row.getChildren();
        
        setMilestoneColorPriority(cells, data, row);

        setCssStyleForMandatoryLabel(cells, data, row);
        
        for (final Cell cell : cells) {
            Component comp = cell.getFirstChild();
            if (comp instanceof CbxCombobox) {
                if (StringUtils.equals(col.getId(), "status")) {
                    // Re-evaluates the mandatory marker on Actual End whenever a status value is
                    // selected.
                    comp.addEventListener("onSelect", new EventListener<SelectEvent>() {

                        @Override
                        public void onEvent(SelectEvent evt) throws Exception {
                            setCssStyleForMandatoryLabel(cells, data, row);
                        }
                    });
                }
            }else if(cell == cel && StringUtils.equals(col.getId(), "refNo")){
              
                Div refNoDiv=new Div();
                DynamicEntity cpmMilestoneEntity=(DynamicEntity)data;
                Html refNoHtml=new Html(cpmMilestoneEntity.getString("refNoColumnValue"));
                refNoDiv.appendChild(refNoHtml);
                cell.appendChild(refNoDiv);
            }
            

        }

    }

    /**
     * Re-render cell style.
     * 
     * @param cel the cell
     * @param col the col
     */
    private void reRenderCellStyle(final Cell cel, final BaseColumn col) {
        if (StringUtils.isNotBlank(col.getType())) {
            // Replaces any existing sclass, for example type "Date" gives
            // "cpm-milestone-detail-window-date".
            cel.setSclass("cpm-milestone-detail-window-" + StringUtils.lowerCase(col.getType()));
        }
    }

    
    /**
     * Set milestone background color for task name.
     * 
     * @param cells Cell
     * @param data cpm milestone entity
     * @param row row
     */
    private void setMilestoneColorPriority(List<Cell> cells, Object data, Row row) {
        // Uses the first CbxLabel whose cell id contains "taskName"; without one no colour is
        // applied.
        Component milestoneName = null;
        for (Cell cell : cells) {
            Component comp = cell.getFirstChild();
            if (comp instanceof CbxLabel) {
                if (StringUtils.contains(cell.getId(), "taskName")) {
                    milestoneName = comp;
                    break;
                }
            }
        }

        if (milestoneName != null) {
            setMilestoneColorPriority(milestoneName, data, row);
        }
    }
    
    /**
     * Set milestone background color for task name.
     * 
     * @param milestoneName task name component whose parent gets the color
     * @param data cpm milestone entity
     * @param row row
     */
    private void setMilestoneColorPriority(Component milestoneName, Object data, Row row) {
        
        DynamicEntity cpmMilestone = (DynamicEntity) data;

        String colorCode = cpmMilestone.getString("colorCode");
        // Classes go on the label's parent, and colorCode is used as a class name unchanged.
        addCssStyle(milestoneName.getParent(), CSS_CBX_CPM_TASK_NAME);
        if (colorCode != null) {
            addCssStyle(milestoneName.getParent(), colorCode);
            // "waived" in any case replaces the row class. Any other colour adds the general-row
            // class to every cell except the task name and cells with an empty id.
            if (colorCode.equalsIgnoreCase("waived")) {
                row.setSclass("cpm-milestone-detail-window-waived-row");
            } else {
                // default style
                for (Component cell : row.getChildren()) {
                    if (!StringUtils.contains(cell.getId(), "taskName") && !cell.getId().equals("")) {
                        addCssStyle(cell, CSS_CBX_CPM_GENERAL_ROW);
                    }
                }
            }
        }

    }

    /**
     * Set CSS style for mandatory label of actual end.
     * 
     * @param cells cell
     * @param data cpm milestone entity
     * @param row row
     */
    private void setCssStyleForMandatoryLabel(List<Cell> cells, Object data, Row row) {

        // Finds the status combobox and the Actual End datebox by id substring. Any reasonId
        // combobox gets the dropdown class on the way.
        Component status = null;
        Component actualEnd = null;
        for (Cell cell : cells) {
            Component comp = cell.getFirstChild();
            if (comp instanceof CbxDatebox){
                if (StringUtils.contains(cell.getId(), "actualEnd")) {
                    actualEnd = comp;
                    continue;
                }
            }else if (comp instanceof CbxCombobox) {
                if (StringUtils.contains(cell.getId(), "status")) {
                    status = comp;
                    continue;
                } else if (StringUtils.contains(cell.getId(), "reasonId")) {
                    ((HtmlBasedComponent) comp).setSclass(CSS_CBX_CPM_DROPDOWN);
                }
            }  
        }

        // Both components must be present; otherwise the Actual End style is left as it is.
        if ((null != status) && (null != actualEnd)) {

            Object selectItem = ((CbxCombobox) status).getData();
            // A selected item that is not a DynamicEntity, or no selection, removes the mandatory
            // marker.
            if ((null != selectItem) && (selectItem instanceof DynamicEntity)) {
                String selectItemCode = ((DynamicEntity) selectItem).getString(SELECT_ITEM_CODE);
                changeCssStyle(selectItemCode, actualEnd);
            } else {
                removeCssStyle(actualEnd, "cpm-milestone-detail-mandatory-label");
            }
        }

    }

    /**
     * Change css style label if value approved is selected, add mandatory, otherwise remove mandatory.
     * 
     * @param selectItemCode selectItemCode: selected label value
     * @param actualEnd actualEnd: component will be changed
     */
    private void changeCssStyle(String selectItemCode, Component actualEnd) {
        // The comparison with "approved" ignores case.
        if (StringUtils.equalsIgnoreCase(selectItemCode, VALUE_APPROVED)) {
            addCssStyle(actualEnd, "cpm-milestone-detail-mandatory-label");
        } else
            removeCssStyle(actualEnd, "cpm-milestone-detail-mandatory-label");
    }

    /**
     * Add css style to a component.
     * 
     * @param component the component.
     * @param sClass the style
     */
    private void addCssStyle(final Component component, String sClass) {
        String originalSclass = ((HtmlBasedComponent) component).getSclass();
        // The presence check is a substring test, so "foo-bar" already counts as containing "bar"
        // and nothing is added.
        if (!StringUtils.contains(originalSclass, sClass)) {
            ((HtmlBasedComponent) component).setSclass(StringUtils.trim(StringUtils.defaultString(originalSclass) + " " + sClass));
        }

    }

    /**
     * Remove css style from a component.
     * 
     * @param component the component.
     * @param sClass the style
     */
    private void removeCssStyle(final Component component, String sClass) {
        String originalSclass = ((HtmlBasedComponent) component).getSclass();
        // Removes every occurrence, including inside longer class names, and trims only the ends.
        // For example, "a mand b" becomes "a  b".
        if (StringUtils.contains(originalSclass, sClass)) {

            ((HtmlBasedComponent) component).setSclass(StringUtils.trim(StringUtils.replace(originalSclass, sClass,
                    "")));
        }

    }
}
