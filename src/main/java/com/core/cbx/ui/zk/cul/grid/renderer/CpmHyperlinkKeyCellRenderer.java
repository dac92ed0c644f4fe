/*
 * Renders the hyperlink-key column of a display-field table as a selection box and keeps two
 * fields of the row entity in step: the hyperlinkKey string and a hyperlinkKeyEntity that wraps
 * that key under fieldId. render first lets renderSelectionBox prepare the wrapper entity and draw
 * the cell through the parent renderer. Then, if a Selectionbox was produced, it extends the box's
 * view parameters and attaches a change listener that updates both fields and reloads the whole
 * grid.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.DynamicEntityImp;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.selection.Selectionbox;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

/**
 * This class is the cell renderer for display field's hyper link key table. It will render a selection box for hyper
 * link key column's cell.
 *
 */
public class CpmHyperlinkKeyCellRenderer extends DefaultCellRenderer {

    protected final static String MOCK_HYPERLINKKEYENTITY = "hyperlinkKeyEntity";
    protected final static String CPM_DISPLAYFIELD_HYPERLINKKEY = "hyperlinkKey";

    protected final static String FIELD_ID = "fieldId";
    protected final static String ATTR_SINGLE = "single";

    private static final long serialVersionUID = 6849351019401004756L;

    @Override
    public void render(final Cell cell, final BaseColumn col, final Object data) {

        renderSelectionBox(cell, col, data);
        Component comp = cell.getFirstChild();
        if (comp instanceof Selectionbox) {
            Selectionbox hyperlinkKeyEntitySelbox = (Selectionbox) comp;
            addParameters(hyperlinkKeyEntitySelbox);
            addChangeEventForSelectionBox(cell, data, hyperlinkKeyEntitySelbox);
        }

    }

    protected void renderSelectionBox(final Cell cell, final BaseColumn col, final Object data) {
        // A null row leaves the cell empty, so render finds no Selectionbox and adds nothing.
        if (null == data) {
            return;
        }
        DynamicEntity displayFieldEntity = (DynamicEntity) data;
        DynamicEntity hyperlinkKeyEntity = displayFieldEntity.getEntity(MOCK_HYPERLINKKEYENTITY);
        // When the row has a key string but no wrapper entity yet, one is built from the key
        // before rendering; a blank key produces a null wrapper.
        if ((displayFieldEntity != null) && (displayFieldEntity.getString(CPM_DISPLAYFIELD_HYPERLINKKEY) != null)
                && (hyperlinkKeyEntity == null)) {
            String hyperlinkKey = displayFieldEntity.getString(CPM_DISPLAYFIELD_HYPERLINKKEY);
            DynamicEntity temporaryEntity = createTemporaryEntityForParentEntity(hyperlinkKey);
            displayFieldEntity.putValue(MOCK_HYPERLINKKEYENTITY, temporaryEntity);
            super.render(cell, col, data);
        } else {
            super.render(cell, col, data);
        }
    }

    protected void addParameters(Selectionbox selectionBox) {
        // Locale and domain are appended with a leading '&', so they are added only to non-empty
        // configured parameters, e.g. "v=1" becomes "v=1&locale=L&domainId=D"; a blank locale or
        // domain is skipped.
        StringBuilder viewParams = new StringBuilder(selectionBox.getViewParams());
        // Do not add parameters when it was not configured
        if (StringUtils.isBlank(viewParams.toString()))
            return;

        // Add locale parameter
        String currentLocale = CbxUiUtils.getCurrentLocale();
        if (StringUtils.isNotBlank(currentLocale)) {
            viewParams.append("&locale=" + currentLocale);
        }

        // Add domain id parameter
        String currentDomainId = AuthenticationUtil.getUserWorkingDomainId();
        if (StringUtils.isNotBlank(currentDomainId)) {
            viewParams.append("&domainId=" + currentDomainId);
        }

        selectionBox.setViewParams(viewParams.toString());
    }

    protected void addChangeEventForSelectionBox(final Cell cell, final Object data,
            Selectionbox hyperlinkKeyEntitySelbox) {
        hyperlinkKeyEntitySelbox.addEventListener("onChange", new EventListener<Event>() {
            @Override
            public void onEvent(Event event) throws Exception {
                // The event data is the chosen entity: its fieldId becomes the new key and a fresh
                // wrapper is built from it, while a cleared selection stores an empty key and a
                // null wrapper.
                DynamicEntity changedEntity = (DynamicEntity) event.getData();
                DynamicEntity displayFieldEntity = (DynamicEntity) data;
                if (changedEntity != null) {
                    String hyperlinkKey = changedEntity.getString(FIELD_ID);
                    displayFieldEntity.putValue(CPM_DISPLAYFIELD_HYPERLINKKEY, hyperlinkKey);
                    DynamicEntity temporaryEntity = createTemporaryEntityForParentEntity(hyperlinkKey);
                    displayFieldEntity.putValue(MOCK_HYPERLINKKEYENTITY, temporaryEntity);
                } else {
                    displayFieldEntity.putValue(CPM_DISPLAYFIELD_HYPERLINKKEY, "");
                    displayFieldEntity.putValue(MOCK_HYPERLINKKEYENTITY, null);
                }

                // Reloading the grid through the form's binder redraws the rows so other cells
                // reflect the new key and wrapper.
                BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
                BaseFormComposer formComposer = (BaseFormComposer) grid.getAttribute("composer");
                formComposer.getBinder().loadComponent(grid);

            }
        });
    }

    /**
     * Returns null for a blank id, so callers store a null wrapper rather than one holding an
     * empty key.
     */
    protected DynamicEntity createTemporaryEntityForParentEntity(String fieldId) {
        DynamicEntity temporaryEntity = null;
        if (StringUtils.isNotBlank(fieldId)) {
            temporaryEntity = new DynamicEntityImp();
            temporaryEntity.put(FIELD_ID, fieldId);
        }
        return temporaryEntity;
    }

}
