/*
 * Fills a cell with a tracker widget for the CPM document referenced by the row's cpmDocId. The
 * document is fetched through a RetrieveCpmTaskInfo action, its cpmTasks collection is copied onto
 * the row entity, and the widget is built from the first document returned; an empty id or an
 * empty result leaves the cell blank.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.RetrieveCpmTaskInfo;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.cul.cpm.ViewCpmTrackerItemWidget;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Cell;

public class CpmTaskCellRenderer extends DefaultCellRenderer {

    public static final String ATTR_KEY_CPM_DOC_ID = "cpmDocId";
    
    public static final String ATTR_KEY_CPM_TASK = "cpmTasks";

    private static final long serialVersionUID = 3916040998591280620L;

    @Override
    public void render(final Cell cell, final BaseColumn col, final Object data) {

        String cpmId = (String) ((DynamicEntity) data).get(ATTR_KEY_CPM_DOC_ID);

        RetrieveCpmTaskInfo retrieveCpmTask = new RetrieveCpmTaskInfo(cpmId);

        if (!StringUtils.isEmpty(cpmId)) {

            try {
                ActionDispatcher.execute(retrieveCpmTask);
            } catch (ActionException e) {
                // A failed action is passed to the UI exception handler, and rendering continues
                // with whatever result the action holds.
                UIExceptionHandler.getInstance().handle(e);
            }

            List<DynamicEntity> cpmDocs = (List<DynamicEntity>) retrieveCpmTask.getResultValue("cpmDocs");

            if (!CollectionUtils.isEmpty(cpmDocs)) {

                // Only the first returned document is used.
                DynamicEntity cpmDoc = cpmDocs.get(0);

                ((DynamicEntity) data).put(ATTR_KEY_CPM_TASK, cpmDoc.getEntityCollection("cpmTasks"));

                ViewCpmTrackerItemWidget task = new ViewCpmTrackerItemWidget(cpmDoc);

                cell.appendChild(task);
            }
        }
    }
}
