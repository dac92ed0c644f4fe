/*
 * Renders a grid cell as a combobox bound to a field of the row entity, or as a label when
 * readonly. When the column has a UI action, the action's result is cached on the column under
 * "colDropdownStore" and reused as the combo model. Otherwise the column's static store is
 * converted into a model. Selecting an item writes the item into the row data and resets the
 * cascaded combos in the same row, which are found by a row-scoped id. Composer, main entity and
 * current entity are set as attributes on the combo for the lazy action.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.CbxCombobox;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.databind.CbxListModelConverter;
import com.core.cbx.ui.zk.util.FieldValueSetter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Components;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Cell;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;

/**
 * 一个单元格渲染类，其中定义的渲染方法用于渲染一个下拉列表表格单元格.
 * 
 * 
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class DropdownCellRenderer extends DefaultCellRenderer {

    // Name of the combo method that is invoked reflectively to read the selected data.
    private static final String METHOD_GET_DATA = "getData";
    private static final String ATTR_READONLY_FORMAT = "readonlyFormat";
    private static final String ATTR_COMBO_SORTING = "comboSorting";
    // Column attribute names that are copied onto the combo.
    private static final String ATTR_AUTODROP = "autodrop";

    /**
     * Empty constructor.
     */
    public DropdownCellRenderer() {

    }

    /**
     * 构造一个下拉列表单元格.
     */
    public void render(final Cell cell, final BaseColumn col, final Object data) {
    	// Clearing the cell first lets the same cell be rendered again without leaving duplicate
    	// combos.
    	Components.removeAllChildren(cell);
        
        BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
        // Only a true value makes the cell readonly.
        boolean readonly = Boolean.TRUE.equals(grid.isReadonly())
                || Boolean.TRUE.equals(col.isReadonly());
        GenericComposer composer = (GenericComposer) grid
                .getAttribute("composer");
        // The store is loaded even for readonly cells, because this step runs before the readonly
        // return.
        if (StringUtils.isNotBlank(col.getUiAction())) {
            //增加参数控制，每次重新加载dropdown store.
            Object result = col.getAttribute("colDropdownStore");
            // The store is fetched once per column and shared by all rows, with the first rendered
            // row as currentEntity. Only when actionParams contain "loadDDSEachTime=true" does
            // each cell render rerun the action with its own row.
            if ((result == null) || (StringUtils.contains(col.getActionParams(), "loadDDSEachTime=true"))) {
                final Map<String, Object> actContext = new HashMap<>();
                actContext.put("fieldId", col.getId());
                actContext.put("$composer", composer);
                if (composer != null) {
                    actContext.put("mainEntity", composer.getDatasource());
                }
                actContext.put("currentEntity", data);

                result = ActionExecutor.execute(col.getUiAction(),
                        col.getActionParams(), actContext);
                // A null result is cached too, so it will be fetched again on the next render.
                col.setAttribute("colDropdownStore", result);
            }
           
        }
        
        if (readonly) {
            this.renderLabel(cell, col, data,
                    "com.core.cbx.ui.zk.cul.renderer.CbxComboLabelRenderer");
            return;
        }

        List<DynamicEntity> dropdownStore = col.getStore();
        String width = col.getCellWidth();
        Object value = this.getFieldValue(col, data);
        CbxCombobox comb = new CbxCombobox();
        // The id combines the row's uuid and the column id. The cascade lookup rebuilds it, so
        // "row1_city" finds the city combo in the same row only.
        comb.setId(cell.getParent().getUuid() + "_" + col.getId());
        CbxListModelConverter listConverter = new CbxListModelConverter();
        comb.setFormat(col.getFormat());
        // A missing attribute becomes an empty string.
        comb.setReadonlyFormat(ObjectUtils.toString(col
                .getAttribute(ATTR_READONLY_FORMAT)));
        if (col.getAttribute(ATTR_COMBO_SORTING) != null) {
            comb.setComboSorting(ObjectUtils.toString(col
                    .getAttribute(ATTR_COMBO_SORTING)));
        }
        // Autodrop is enabled only when the attribute's text is "true" in any letter case. A
        // missing attribute gives false.
        comb
                .setAutodrop(Boolean.parseBoolean(ObjectUtils.toString(col
                        .getAttribute(ATTR_AUTODROP))));
        // Readonly cells returned earlier, so the combo is always enabled here.
        comb.setDisabled(readonly);
        comb.setWidth(width);
        comb.setCascadeExpr(col.getCascadeExpr());
        comb.setComboKey(col.getComboKey());
        comb.setInGrid(true);
       

        if (!readonly) {           
        	comb.addEventListener("onSelect", new EventListener<Event>() {
                public void onEvent(Event event) throws Exception {
                    try {
                        // A combo class without getData causes the NoSuchMethodException to be
                        // wrapped in UIException "000012".
                        Method m = comb.getClass().getMethod(METHOD_GET_DATA);
                        Object value = m.invoke(comb);
                        // 优先使用fieldMapping。
                        if (!StringUtils.isBlank(col.getMapping())) {
                            FieldValueSetter.setEntityFieldValue((Map) data, col.getMapping(), value);
                        } else {
                            FieldValueSetter.setEntityFieldValue((Map) data, col.getId(), value);
                        }
                    } catch (NoSuchMethodException e) {
                        throw new UIException("000012", "can not register event 'onChange' to component "
                                + comb.toString() + "when render " + comb.toString(), e);
                    }

                    // 如果有级联的组件，则清空
                    if (StringUtils.isNotBlank(col.getCascade())) {
                        // For cascade "city,district", each combo found in the row is cleared, its
                        // field is nulled in the data and its model is reloaded. A named combo
                        // that is not found is skipped and its field is left as is.
                        String[] cfs = StringUtils.split(col.getCascade(), ",");
                        for (String cf : cfs) {
                            CbxCombobox combox = (CbxCombobox) cell.getParent().getFellowIfAny(cell.getParent().getUuid() + "_" + cf);
                            if (combox != null) {
                                combox.setData(null);
                                FieldValueSetter.setEntityFieldValue((Map) data, cf, null);
                                combox.reloadModel(); // 重新加载store
                            }
                        }
                    }

                }
            });
           
        }

        // 设置环境上下文
        comb.setAttribute("composer", composer);
        // Without a composer, no mainEntity attribute is set on the combo.
        if (composer != null) {
            comb.setAttribute("mainEntity", composer.getDatasource());
        }
        comb.setAttribute("currentEntity", data);

        // 延迟加载dropdown store.
        if (StringUtils.isNotBlank(col.getUiAction())) {
            // The action and params are set on the combo so it can load its own store.
            comb.setAction(col.getUiAction());
            comb.setActionParams(col.getActionParams());

            // 装载dropdownstore.
            Object result = col.getAttribute("colDropdownStore");
            // The cached result becomes the model only if it is a List, yet the model is still
            // marked loaded when it is not.
            if ((result != null) && (result instanceof List)) {
                comb.setModel(new ListModelList((List) result));
            }
            comb.setModelLoaded(true);
        } else if (dropdownStore != null) {
            comb.setModel((ListModel) listConverter.coerceToUi(dropdownStore,
                    comb));
            comb.setModelLoaded(true);
        }

        // A null value leaves the combo with nothing selected.
        if (value != null) {
            comb.setData(value);
        }

        cell.appendChild(comb);

    }
}
