/*
 * Renders a grid cell as a selection box for picking display-field values, or as a read-only label
 * when the grid or column is read-only. render first delegates to renderSelection, which repairs
 * the value's ref entities through reBuildRef, builds the Selectionbox from column attributes and
 * writes the user's choices back into the row entity. render then looks at the cell's first child
 * and, when it is that Selectionbox, guards its popup so it only proceeds once the form's
 * datasource has an applyModule value.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.CodelistEntityProxy;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.DynamicRefEntityProxy;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.selection.Selectionbox;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.FieldValueSetter;
import com.core.cbx.ui.zk.util.MessageUtil;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

public class CpmDisplayFieldCellRenderer extends DefaultCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public void render(final Cell cell, final BaseColumn column, final Object data) {

        // renderSelection must run first, because the popup guard below looks at the cell's first
        // child; that child is a Selectionbox only when the editable branch appended one, and in
        // read-only mode a label sits there instead, so no guard is added.
        renderSelection(cell, column, data);
        BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
        // The grid carries its form composer as an attribute; without one there is no datasource
        // to check, so no guard is attached.
        final BaseFormComposer composer = (BaseFormComposer) grid.getAttribute("composer");
        if (null != composer) {
            final Component displayField = cell.getFirstChild();
            if (displayField instanceof Selectionbox) {
                displayField.addEventListener("onPopupWin", new EventListener<Event>() {
                    @Override
                    public void onEvent(Event event) throws Exception {
                        if (data != null) {
                            // The composer's datasource is read as the template entity; a blank
                            // applyModule stops the popup event and shows the
                            // lbl.cpm.warn.selectApplyToFirst message under the common information
                            // title.
                            DynamicEntity cpmTempl = (DynamicEntity) composer.getDatasource();
                            String applyModuleValue = (String)cpmTempl.get("applyModule");
                            if (StringUtils.isBlank(applyModuleValue)) {
                                event.stopPropagation();
                                String title = CbxUiUtils.getLabel("lbl.message.common.infomation");
                                MessageUtil.info(CbxUiUtils.getLabel("lbl.cpm.warn.selectApplyToFirst"), title);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Render display field selection.
     * 
     * @param cell Cell
     * @param col BaseColumn
     * @param data data object
     */
    private void renderSelection(Cell cell, final BaseColumn col, final Object data) {
        
        BaseGrid grid = (BaseGrid) ((Row) cell.getParent()).getGrid();
        // A true flag on either the grid or the column makes the cell read-only; a null flag
        // counts as false.
        boolean readonly = Boolean.TRUE.equals(grid.isReadonly()) || Boolean.TRUE.equals(col.isReadonly());
        Object value = getFieldValue(col, data);
        // Missing ref fields are filled before either the label or the box renders the value with
        // the column format.
        reBuildRef(col.getFormat(), value);
        if (readonly) {
            // Read-only cells get a label drawn by the named label renderer and skip the selection
            // box and its change listener entirely.
            renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxSelectionLabelRenderer");
            return;
        }
        final Selectionbox sb = new Selectionbox();
        sb.setDisabled(readonly);
        sb.setFormat(col.getFormat());
        sb.setPopupFormat(ObjectUtils.toString(col.getAttribute("popupFormat")));
        sb.setViewName(ObjectUtils.toString(col.getAttribute("viewName")));
        String securityMode = CbxUiUtils.getConfigValue("system.security.mode");
        // The security mode is always appended to the view parameters, e.g. configured "a=1" with
        // mode M gives "a=1&mode=M", while a missing or blank setting gives just "mode=M".
        StringBuilder viewParams = new StringBuilder(ObjectUtils.toString(col.getAttribute("viewParams")));
        if (StringUtils.isBlank(viewParams.toString())) {
            viewParams.append("mode=" + securityMode);
        } else {
            viewParams.append("&mode=" + securityMode);
        }
        sb.setViewParams(viewParams.toString());
        sb.setWinTitle(ObjectUtils.toString(col.getAttribute("winTitle")));
        // An unset limit keeps the box's default; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException and aborts the render.
        String limit = ObjectUtils.toString(col.getAttribute("limit"));
        if (StringUtils.isNotBlank(limit)) {
            sb.setLimit(Integer.parseInt(limit));
        }
        String single = ObjectUtils.toString(col.getAttribute("single"));
        if (StringUtils.isNotBlank(single)) {
            // Boolean.parseBoolean accepts only "true", ignoring case, so any other text leaves
            // single at its default.
            if (Boolean.TRUE.equals(Boolean.parseBoolean(single))) {
                sb.setSingle(true);
            }
        }
        sb.setHflex("1");
        sb.setValues(value);
        // The composer and the row entity are stored on the box as attributes so code handling the
        // box can reach the form and the current row.
        sb.setAttribute("composer", grid.getAttribute("composer"));
        sb.setAttribute("parameterDS", data);
        if (!readonly) {
            sb.addEventListener("onChange", new EventListener<Event>() {
                @Override
                public void onEvent(Event event) throws Exception {
                    Object value = sb.getValues();
                    // The chosen values are written into the row entity, treated as a Map, under
                    // the column mapping when one is set, otherwise under the column id.
                    if (!StringUtils.isBlank(col.getMapping())) {
                        FieldValueSetter.setEntityFieldValue((Map) data, col.getMapping(), value);
                    } else {
                        FieldValueSetter.setEntityFieldValue((Map) data, col.getId(), value);
                    }
                }
            });
        }
        cell.appendChild(sb);
    }

    /**
     * Rebuild RefEntity for display field value
     * 
     * @param format column definition format
     * @param data value object
     */
    private void reBuildRef(String format, Object data) {
        // Only the first {token} in the format is used, e.g. format "{name} ({code})" yields field
        // "name"; letters, digits, spaces, underscores and dots are allowed inside the braces.
        String tokenPattern = "\\{[0-9a-zA-Z _\\.]+\\}";
        Pattern pattern = Pattern.compile(tokenPattern);
        Matcher matcher = pattern.matcher(format);
        String field = null;
        if (matcher.find()) {
            String matched = matcher.group();
            field = StringUtils.substringBetween(matched, "{", "}");
        }
        // Lists are processed element by element and a single entity directly; other value types
        // are left untouched.
        if (data instanceof List) {
            List<DynamicEntity> result = (List<DynamicEntity>) data;
            for (DynamicEntity entity : result) {
                DynamicEntity ref = entity.getEntity("ref");
                // Only refs lacking the format field are changed: the owning entity's displayValue
                // is copied into that field so the formatted text has something to show.
                if (ref != null && ref.get(field) == null) {
                    // Proxies are unwrapped: the field goes onto the entity behind the proxy, and
                    // that entity replaces the proxy under ref.
                    if (ref instanceof DynamicRefEntityProxy) {
                        DynamicEntity doc = ((DynamicRefEntityProxy) ref).getEntity();
                        doc.put(field, entity.get("displayValue"));
                        entity.put("ref", doc);
                    } else if (ref instanceof CodelistEntityProxy) {
                        DynamicEntity doc = ((CodelistEntityProxy) ref).getEntity();
                        doc.put(field, entity.get("displayValue"));
                        entity.put("ref", doc);
                    } else {
                        // A plain entity is updated in place and put back under the same key.
                        ref.put(field, entity.get("displayValue"));
                        entity.put("ref", ref);
                    }
                }
            }
        } else if (data instanceof DynamicEntity) {
            DynamicEntity value = (DynamicEntity) data;
            DynamicEntity ref = value.getEntity("ref");
            // Same repair as the list branch, applied to one entity.
            if (ref != null && ref.get(field) == null) {
                if (ref instanceof DynamicRefEntityProxy) {
                    DynamicEntity doc = ((DynamicRefEntityProxy) ref).getEntity();
                    doc.put(field, value.get("displayValue"));
                    value.put("ref", doc);
                } else if (ref instanceof CodelistEntityProxy) {
                    DynamicEntity doc = ((CodelistEntityProxy) ref).getEntity();
                    doc.put(field, value.get("displayValue"));
                    value.put("ref", doc);
                } else {
                    ref.put(field, value.get("displayValue"));
                    value.put("ref", ref);
                }
            }
        }
    }


}
