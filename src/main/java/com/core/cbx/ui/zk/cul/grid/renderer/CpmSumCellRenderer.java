/*
 * Fills one summary cell with a vertical stack of the contents of the row's other visible columns,
 * skipping cpmSum, cpmTask, thumbnail and viewIcons. render stores the cell's row in a field, and
 * renderSubContent and ConvertBox then use it to render each column through that column's own cell
 * renderer.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.CbxLabel;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Columns;
import org.zkoss.zul.Row;
import org.zkoss.zul.Vlayout;

public class CpmSumCellRenderer extends DefaultCellRenderer {

    private static final long serialVersionUID = 6633599108781817634L;

    private static final String CSS_CPM_SUM="cpm-cpmSum";

    private Row row;

    @Override
    public void render(final Cell cell, final BaseColumn col, final Object data) {

        // Set on each render call and read by renderSubContent, so it refers to the row currently
        // being rendered.
        row = (Row)cell.getParent();

        ViewDefinition viewDef = (ViewDefinition)col.getAttribute("VIEW");

        Vlayout vl=new Vlayout();

        vl.setSclass(CSS_CPM_SUM);

        Columns columns=row.getGrid().getColumns();

        List<Component> cols=columns.getChildren();

        for(Component comp:cols){
            BaseColumn baseCol=(BaseColumn)comp;
            String fieldId = baseCol.getId();

            if(baseCol.isVisible() && !StringUtils.equals(fieldId, "cpmSum")
                    && !StringUtils.equals(fieldId,"cpmTask")
                    && !StringUtils.equals(fieldId,"thumbnail")
                    && !StringUtils.equals(fieldId,"viewIcons")){

                renderSubContent(vl, baseCol, data, viewDef);

            }

        }

        cell.appendChild(vl);

    }

    private void renderSubContent(Vlayout vl, BaseColumn viewCol, Object data, ViewDefinition viewDef) {

        Component comp = ConvertBox.getContent(viewCol, viewDef, data, row);

        if(comp != null){
            // Labels are limited to 20 characters so the stacked entries stay short.
            if(comp instanceof CbxLabel){
                ((CbxLabel) comp).setMaxlength(20);
            }
            vl.appendChild(comp);
        }
    }

    private static class ConvertBox {

        public static Component getContent(BaseColumn col, ViewDefinition viewDef, Object data, Row row) {

            Cell cel = new Cell();

            // The scratch cell is attached to the row while rendering so renderers that read
            // cell.getParent() as a Row work, then removed; only its first child is returned, and
            // any further children are dropped.
            row.appendChild(cel);

            CellRenderer renderer = CellRendererFactory.getInstance().getCellRenderer(col.getType(), col.getRenderer());

            renderer.render(cel, col, data);

            row.removeChild(cel);

            return cel.getFirstChild();

        }

    }

}
