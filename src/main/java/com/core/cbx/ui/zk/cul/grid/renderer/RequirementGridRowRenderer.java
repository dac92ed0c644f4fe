/*
 * Customizes row rendering for a grid whose rows may point to a node in a levelled hierarchy,
 * configured by a parameter string on the grid. Before each row, rowPreCustomLogic resets per-row
 * state, parses the grid parameters into instance maps and, when the row holds a node, walks from
 * that node up through its parents with one lookup per level. Before each cell, preCustomLogic
 * copies node names into the level columns and reconfigures the dropdown column and the dynamic
 * column, whose type is chosen per row. After each cell, postCustomLogic binds the dynamic
 * column's component to the row entity. State is kept in fields between calls, so the per-row step
 * must run before that row's cell steps.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.FindUniqueEntity;
import com.core.cbx.action.actionContext.LoadCodeListByBookName;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.data.FormattingProfileManager;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.def.entity.FieldDefinition;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.BaseRow;
import com.core.cbx.ui.zk.cul.grid.constants.RequirementValueDataType;
import com.core.cbx.ui.zk.databind.CbxDateboxConverter;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zkplus.databind.DataBinder;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Row;

/**
 * The parsed parameters live in instance maps: hclFormatMap keeps the node field id and the
 * dataType, dropdown and dynamicColumn values, plus book-name field ids keyed by column id.
 * hclColumnIdMap maps a level, counted from 1, to its column id. dataBindingMap maps a field type
 * name to a row field. hclNodeEntityMap maps a column id to the node shown there for the current
 * row.
 */
public class RequirementGridRowRenderer extends GenericRowRenderer {
    
    /** The Constant KEY_DATA_TYPE. */
    private static final String KEY_DATA_TYPE = "dataType";
    
    /** The Constant KEY_BOOK_NAME_FIELD_IDS. */
    private static final String KEY_BOOK_NAME_FIELD_IDS = "bookNameFieldIds";
    
    /** The Constant KEY_HCL_NODE_ENTITY_FIELD_ID. */
    private static final String KEY_HCL_NODE_ENTITY_FIELD_ID = "KEY_HCL_NODE_ENTITY_FIELD_ID";
    
    /** The Constant KEY_DYNAMIC_COLUMN. */
    private static final String KEY_DYNAMIC_COLUMN = "dynamicColumn";
    
    /** The Constant KEY_DROPDOWN. */
    private static final String KEY_DROPDOWN = "dropdown";
    
    /** The Constant KEY_BINDING. */
    private static final String KEY_BINDING = "binding";
    
    /** The Constant DATA_BINDING_VALUE. */
    private static final String DATA_BINDING_VALUE = "value";
    
    /** The Constant DATA_BINDING_DATA. */
    private static final String DATA_BINDING_DATA = "data";
    
    /** The logger. */
    private static CNTLogger logger = LogFactory.getLogger(RequirementGridRowRenderer.class);

    /** The is hcl format valid. */
    private boolean isHclFormatValid;
    
    /** The is exist template. */
    private boolean isExistTemplate;
    
    /** The hcl format map. */
    private final Map<String, String> hclFormatMap = new HashMap<String, String>();
    
    /** The hcl column id map. */
    private final Map<Long, String> hclColumnIdMap = new HashMap<Long, String>();
    
    /** The hcl node entity map. */
    private final Map<String, DynamicEntity> hclNodeEntityMap = new HashMap<String, DynamicEntity>();
    
    /** The data binding map. */
    private final Map<String, String> dataBindingMap = new HashMap<String, String>();
    
    /** The grid params map. */
    private Map<String, String> gridParamsMap;

    /* (non-Javadoc)
     * @see com.core.cbx.ui.zk.cul.grid.renderer.GenericRowRenderer#rowPreCustomLogic(org.zkoss.zul.Row, java.lang.Object, int)
     */
    @Override
    protected void rowPreCustomLogic(final Row row, final Object data, final int index) {
        // Only the two flags and the node map are reset here; the parameter maps are refilled by
        // put in the next step, so only keys present in the current parameters are overwritten.
        clear();
        hclFormatProcess(row);
        // A row whose entity has nothing under the configured node field runs in isExistTemplate
        // mode: values are then read from the row entity's own fields and no parent lookups are
        // made.
        if (dropdownInfoValidation(getRowEntity(row))) {
            isExistTemplate = true;
        }
        try {
            if (!isExistTemplate) {
                // Outside template mode each row triggers its own chain of parent lookups.
                retrieveHclNodes(row);
            }
        } catch (final ActionException e) {
            // An ActionException from a parent lookup is turned into the shared UI handler's
            // exception and thrown, which ends this row's rendering.
            throw UIExceptionHandler.getInstance().handle(e);
        }
        super.rowPreCustomLogic(row, data, index);
    }

    /* (non-Javadoc)
     * @see com.core.cbx.ui.zk.cul.grid.renderer.GenericRowRenderer#preCustomLogic(org.zkoss.zul.Row, org.zkoss.zul.Cell, com.core.cbx.ui.zk.cul.grid.BaseColumn, java.lang.Object)
     */
    @Override
    protected void preCustomLogic(final Row row, final Cell cel, final BaseColumn col, final Object data) {
        // Returning here also skips the superclass preCustomLogic, so a grid with blank parameters
        // gets no pre-cell logic from either class.
        if (!isHclFormatValid) {
            return;
        }
        final DynamicEntity rowEntity = getRowEntity(row);
        if (!isExistTemplate) {
            // Level columns are filled only when the row has a node; in template mode they keep
            // the row entity's own values.
            renderHclColumn(rowEntity, col.getId());
        }

        renderDropdownColumn(col, rowEntity);
        renderDynamicColumn(row, cel, col, data, rowEntity);

        super.preCustomLogic(row, cel, col, data);
    }
    
    /**
     * Dropdown info validation.
     *
     * @param rowEntity the row entity
     * @return true, if successful
     */
    private boolean dropdownInfoValidation(final DynamicEntity rowEntity) {
        // True when the row entity has nothing under the node field id taken from the parameters;
        // rowPreCustomLogic uses this to choose template mode.
        final DynamicEntity innermostHclNode = rowEntity.getEntity(hclFormatMap.get(KEY_HCL_NODE_ENTITY_FIELD_ID));
        return (null == innermostHclNode);
    }

    /* (non-Javadoc)
     * @see com.core.cbx.ui.zk.cul.grid.renderer.GenericRowRenderer#postCustomLogic(org.zkoss.zul.Row, org.zkoss.zul.Cell, com.core.cbx.ui.zk.cul.grid.BaseColumn, java.lang.Object)
     */
    @Override
    protected void postCustomLogic(final Row row, final Cell cel, final BaseColumn col, final Object data) {
        // Runs for every cell, even when the parameters did not parse; dataBindingProcess acts
        // only on the dynamic column.
        dataBindingProcess(row, cel, col);
        super.postCustomLogic(row, cel, col, data);
    }

    /**
     * Clear.
     */
    private void clear() {
        isHclFormatValid = false;
        isExistTemplate = false;
        hclNodeEntityMap.clear();
    }

    /**
     * Hcl format process.
     *
     * @param row the row
     */
    private void hclFormatProcess(final Row row) {
        final BaseGrid grid = (BaseGrid) row.getGrid();
        final String gridParams = grid.getGridParams();
        // Blank parameters leave isHclFormatValid false, which makes preCustomLogic and
        // retrieveHclNodes skip all requirement handling for the row.
        if (StringUtils.isBlank(gridParams)) {
            return;
        }
        gridParamsMap = CbxUiUtils.paramStringToMap(gridParams);
        
        // The first &-separated segment must have the form nodeFieldId=col1,col2,...: its key
        // names the row field holding the innermost node and the comma list names one column per
        // level. For example node=lvA,lvB,lvC maps levels 1, 2 and 3 to lvA, lvB and lvC. A first
        // segment without '=' fails on the [1] index.
        final String hclNodeEntityFieldIdStr = StringUtils.split(gridParams, "&")[0];
        final String hclNodeEntityFieldId = StringUtils.split(hclNodeEntityFieldIdStr, "=")[0];
        hclFormatMap.put(KEY_HCL_NODE_ENTITY_FIELD_ID, hclNodeEntityFieldId);
        final String hclColumnId = StringUtils.split(hclNodeEntityFieldIdStr, "=")[1];
        final String[] hclColumnIds = StringUtils.split(hclColumnId, ",");
        // Levels are numbered from 1 so that retrieveHclNodes can look up a column with a node's
        // nodeLevel value.
        long hclLevel = 1;
        for (final String columnId : hclColumnIds) {
            hclColumnIdMap.put(hclLevel++, columnId);
        }
        
        final String dataType = gridParamsMap.get(KEY_DATA_TYPE);
        hclFormatMap.put(KEY_DATA_TYPE, dataType);
        final String unitOfRequirement = gridParamsMap.get(KEY_DROPDOWN);
        hclFormatMap.put(KEY_DROPDOWN, unitOfRequirement);
        final String bookNameFieldId = gridParamsMap.get(KEY_BOOK_NAME_FIELD_IDS);
        // bookNameFieldIds is parsed into hclFormatMap itself, so each column id listed there maps
        // to the row field that stores that column's book name.
        paramStringToMap(bookNameFieldId, hclFormatMap);
        
        final String dynamicColumnId = gridParamsMap.get(KEY_DYNAMIC_COLUMN);
        hclFormatMap.put(KEY_DYNAMIC_COLUMN, dynamicColumnId);
        final String dataBindingStr = gridParamsMap.get(KEY_BINDING);
        // The binding parameter maps each field type name to the row field the dynamic column
        // binds to; for example {amt:(Decimal|Number)} maps both Decimal and Number to amt.
        paramStringToMap(dataBindingStr, dataBindingMap);
        // Set only after every step above succeeds, so a parse that throws part way leaves the
        // flag false from clear().
        isHclFormatValid = true;
    }
    
    /**
     * Param string to map.
     *
     * @param dataBindingStr the data binding str
     * @param map the map
     */
    private void paramStringToMap(final String dataBindingStr, final Map<String, String> map) {
        // Blank input leaves the map unchanged.
        if (StringUtils.isBlank(dataBindingStr)) {
            return;
        }
        // Expects {X:(a|b),Y:(c)}: each comma item puts every name inside the parentheses as a
        // key, with the text before the colon as its value, so the example yields a->X, b->X,
        // c->Y. A name repeated later overwrites the earlier value. Each item must contain a colon
        // and a parenthesised list.
        final String dataBindings = StringUtils.substringBetween(dataBindingStr, "{", "}");
        final String[] dataBindingArr = StringUtils.split(dataBindings, ",");
        for (final String dataBinding : dataBindingArr) {
            final String[] dataTypeArr = StringUtils.split(dataBinding, ":");
            final String fieldIdStr = StringUtils.substringBetween(dataTypeArr[1], "(", ")");
            final String[] fieldIdArr = StringUtils.split(fieldIdStr, "|");
            for (final String fieldId : fieldIdArr) {
                map.put(fieldId, dataTypeArr[0]);
            }
        }
    }

    /**
     * Retrieve hcl nodes.
     *
     * @param row the row
     * @throws ActionException the action exception
     */
    private void retrieveHclNodes(final Row row) throws ActionException {
        // Returns without lookups when the parameters did not parse.
        if (!isHclFormatValid) {
            return;
        }
        final DynamicEntity rowEntity = getRowEntity(row);
        final DynamicEntity innermostHclNode = rowEntity.getEntity(hclFormatMap.get(KEY_HCL_NODE_ENTITY_FIELD_ID));
        // Not null here, since rowPreCustomLogic calls this only outside template mode. nodeLevel
        // gives both the column and the number of steps up: a node at level 3 is stored under the
        // level-3 column, and the loop fetches its parent and grandparent, storing each under its
        // own level's column. Each step dispatches one lookup, so a row costs nodeLevel - 1
        // lookups.
        final long innermostNodeLevel = innermostHclNode.getLong("nodeLevel");
        hclNodeEntityMap.put(hclColumnIdMap.get(innermostNodeLevel), innermostHclNode);
        DynamicEntity parentHclNode = null;
        DynamicEntity childHclNode = innermostHclNode;
        for (int i = 0; i < innermostNodeLevel - 1; i++) {
            // Each parentId is expected to resolve to an existing node, whose own nodeLevel
            // decides its column.
            final String parentId = childHclNode.getString("parentId");
            parentHclNode = retrieveHclNodeEntity(parentId);
            final long parentNodeLevel = parentHclNode.getLong("nodeLevel");
            hclNodeEntityMap.put(hclColumnIdMap.get(parentNodeLevel), parentHclNode);
            childHclNode = parentHclNode;
        }
    }
    
    /**
     * Render hcl column.
     *
     * @param rowEntity the row entity
     * @param columnId the column id
     */
    private void renderHclColumn(final DynamicEntity rowEntity, final String columnId) {
        if (isExistTemplate) {
            return;
        }
        // Only level columns are touched; a level with no node, or a node without a name, leaves
        // the row entity's value as it is. Otherwise the node name is written into the row entity
        // under the column id itself.
        if (hclColumnIdMap.containsValue(columnId)) {
            final DynamicEntity hclNode = hclNodeEntityMap.get(columnId);
            if (null == hclNode) {
                return;
            }
            final String name = hclNode.getString("name");
            if (name != null) {
                rowEntity.put(columnId, name);
            }
        }
    }
    
    /**
     * Render dropdown column.
     *
     * @param col the col
     * @param rowEntity the row entity
     */
    private void renderDropdownColumn(final BaseColumn col, final DynamicEntity rowEntity) {
        final String unitOfRequirement = hclFormatMap.get(KEY_DROPDOWN);
        final String columnId = col.getId();
        // The dropdown parameter names this column, matched ignoring case; the column type becomes
        // the capitalized id, so unit gives Unit.
        if (StringUtils.equalsIgnoreCase(unitOfRequirement, columnId)) {
            col.setType(StringUtils.capitalize(columnId));
            // In template mode the book name comes from the row field mapped to this column by
            // bookNameFieldIds; otherwise from the node's custText2.
            String bookName = "";
            if (isExistTemplate) {
                final String bookNameFieldId = hclFormatMap.get(columnId);
                bookName = rowEntity.getString(bookNameFieldId);
            } else {
                final String hclNodeFieldId = hclFormatMap.get(KEY_HCL_NODE_ENTITY_FIELD_ID);
                final DynamicEntity innermostHclNode = rowEntity.getEntity(hclNodeFieldId);
                bookName = innermostHclNode.getString("custText2");
            }
            if (StringUtils.isBlank(bookName)) {
                // Without a book name every combo setting and the renderer are cleared, since the
                // same column object is reconfigured for each row and would otherwise keep another
                // row's settings.
                col.setComboKey(null);
                col.setStore(null);
                col.setFormat(null);
                col.setRenderer("");
            } else {
                // The book name is also written to the row field mapped to this column, so the row
                // entity holds the code list name in both modes.
                rowEntity.put(hclFormatMap.get(columnId), bookName);
                initDropdownCell(col, bookName, "{name}", "$entity");
            }
        }
    }
    
    /**
     * Render dynamic column.
     *
     * @param row the row
     * @param cel the cel
     * @param col the col
     * @param data the data
     * @param rowEntity the row entity
     */
    private void renderDynamicColumn(final Row row, final Cell cel, final BaseColumn col, final Object data,
            final DynamicEntity rowEntity) {
        final String columnId = col.getId();
        final String dynamicColumnId = hclFormatMap.get(KEY_DYNAMIC_COLUMN);
        // Only the column named by the dynamicColumn parameter gets a per-row type.
        if (StringUtils.equals(columnId, dynamicColumnId)) {
            final String hclNodeFieldId = hclFormatMap.get(KEY_HCL_NODE_ENTITY_FIELD_ID);
            // hclNode is null in template mode; retrieveFieldType and the dropdown branch below
            // read it only outside that mode.
            final DynamicEntity hclNode = rowEntity.getEntity(hclNodeFieldId);
            final String fieldType = retrieveFieldType(rowEntity, hclNode);
            if (StringUtils.isBlank(fieldType)) {
                // With no type found, the column falls back to its capitalized id as type and
                // loses its renderer.
                col.setType(StringUtils.capitalize(columnId));
                col.setRenderer("");
            } else {
                col.setType(fieldType);
                // The chosen type is written to the row field named by the dataType parameter, the
                // same field retrieveFieldType reads back in template mode.
                rowEntity.put(hclFormatMap.get(KEY_DATA_TYPE), fieldType);
            }

            // A read-only dropdown falls through to the last branch, which clears store, format
            // and combo key, so no code list is loaded for it.
            if ("Dropdown".equalsIgnoreCase(fieldType) && !isReadonly(row, col)) {
                String bookName = "";
                if (isExistTemplate) {
                    bookName = rowEntity.getString(hclFormatMap.get(columnId));
                } else {
                    bookName = hclNode.getString("custText1");
                }
                // A blank book name is not stored; initDropdownCell then clears the store.
                if (StringUtils.isNotBlank(bookName)) {
                    final String bookNameFieldId = hclFormatMap.get(columnId);
                    rowEntity.put(bookNameFieldId, bookName);
                }
                initDropdownCell(col, bookName, "{name}", "$entity");
            } else if (StringUtils.equals("Decimal", fieldType)) {
                // This match is case-sensitive: only the exact type Decimal takes its format,
                // scale and rounding from the formatting profile.
                setDynamicColumnFormat(col, fieldType, rowEntity);
            } else {
                // Any other type drops dropdown and format settings left from an earlier row.
                col.setStore(null);
                col.setFormat(null);
                col.setComboKey(null);
            }
        }
    }

    /**
     * Retrieve field type.
     *
     * @param rowEntity the row entity
     * @param hclNode the hcl node
     * @return the string
     */
    private String retrieveFieldType(final DynamicEntity rowEntity, final DynamicEntity hclNode) {
        // In template mode the type is read from the row field named by the dataType parameter.
        // Otherwise the code of the node's custCodelist1 entry is translated by
        // RequirementValueDataType, and the empty string is returned when the entry is missing or
        // its code is blank.
        String fieldType = "";
        if (isExistTemplate) {
            final String fieldTypeId = hclFormatMap.get(KEY_DATA_TYPE);
            fieldType = rowEntity.getString(fieldTypeId);
        } else {
            final DynamicEntity dataTypeEntity = hclNode.getEntity("custCodelist1");
            if (null != dataTypeEntity) {
                final String dataType = dataTypeEntity.getString("code");
                if (StringUtils.isNotBlank(dataType)) {
                    fieldType = RequirementValueDataType.getFieldType(dataType);
                }
            }
        }
        return fieldType;
    }

    /**
     * Retrieve hcl node entity.
     *
     * @param hclNodeId the hcl node id
     * @return the dynamic entity
     * @throws ActionException the action exception
     */
    private DynamicEntity retrieveHclNodeEntity(final String hclNodeId) throws ActionException {
        // Looks up the HclNode entity whose id equals the given value and returns the action's
        // result value, cast to DynamicEntity.
        final FindUniqueEntity findUniqueEntity = new FindUniqueEntity("HclNode", "id", hclNodeId, false);
        ActionDispatcher.execute(findUniqueEntity);
        return (DynamicEntity) findUniqueEntity.getResultValue("result");
    }

    /**
     * Data binding process.
     *
     * @param row the row
     * @param cel the cel
     * @param col the col
     */
    private void dataBindingProcess(final Row row, final Cell cel, final BaseColumn col) {
        // Runs for every cell; only the dynamic column gets a binder.
        final DynamicEntity rowEntity = getRowEntity(row);
        final DynamicEntity hclNode = rowEntity.getEntity(hclFormatMap.get(KEY_HCL_NODE_ENTITY_FIELD_ID));
        final String dynamicColumnId = hclFormatMap.get(KEY_DYNAMIC_COLUMN);
        if (StringUtils.equals(col.getId(), dynamicColumnId)) {
            // A new DataBinder per cell binds the row entity as a bean named after the cell id, so
            // each expression reads cellId.field, with the field taken from dataBindingMap by
            // type. Read-only cells bind the component's data attribute; editable dropdown,
            // textarea and date bindings use access both and save on onSelect or onChange.
            final DataBinder binder = new DataBinder();
            binder.bindBean(cel.getId(), rowEntity);
            final String fieldType = retrieveFieldType(rowEntity, hclNode);
            final boolean readonly = isReadonly(row, col);
            String dataBindingExpr = "";
            if ("Dropdown".equalsIgnoreCase(fieldType)) {
                dataBindingExpr = dataBindingMap.get("Dropdown");
                if (readonly) {
                    binder.addBinding(cel.getFirstChild(), DATA_BINDING_DATA, cel.getId() + "." + dataBindingExpr);
                } else {
                    binder.addBinding(cel.getFirstChild(), DATA_BINDING_DATA, cel.getId() + "." + dataBindingExpr, (List<String>) null,
                        "self.onSelect", "both", null);
                }
            } else if ("Decimal".equalsIgnoreCase(fieldType) || "Number".equalsIgnoreCase(fieldType)) {
                // Decimal and Number share one branch: the Decimal binding field is used, falling
                // back to the Number one when that is blank.
                dataBindingExpr = dataBindingMap.get("Decimal");
                if (StringUtils.isBlank(dataBindingExpr)) {
                    dataBindingExpr = dataBindingMap.get("Number");
                }
                if (readonly) {
                    binder.addBinding(cel.getFirstChild(), DATA_BINDING_DATA, cel.getId() + "." + dataBindingExpr);
                } else {
                    binder.addBinding(cel.getFirstChild(), DATA_BINDING_VALUE, cel.getId() + "." + dataBindingExpr);
                }
            } else if ("Checkbox".equalsIgnoreCase(fieldType)) {
                dataBindingExpr = dataBindingMap.get("Checkbox");
                // Checkboxes bind the checked attribute the same way whether read-only or not.
                binder.addBinding(cel.getFirstChild(), "checked", cel.getId() + "." + dataBindingExpr);
            } else if ("Textarea".equalsIgnoreCase(fieldType)) {
                dataBindingExpr = dataBindingMap.get("Textarea");
                // Textareas save on onChange even when the grid or column is read-only.
                binder.addBinding(cel.getFirstChild(), DATA_BINDING_VALUE, cel.getId() + "." + dataBindingExpr, (List<String>) null,
                    "self.onChange", "both", null);
            } else if ("Date".equalsIgnoreCase(fieldType)) {
                dataBindingExpr = dataBindingMap.get("Date");
                if (readonly) {
                    binder.addBinding(cel.getFirstChild(), DATA_BINDING_DATA, cel.getId() + "." + dataBindingExpr);
                } else {
                    // Editable dates convert between the datebox and the row value through
                    // CbxDateboxConverter.
                    binder.addBinding(cel.getFirstChild(), DATA_BINDING_VALUE, cel.getId() + "." + dataBindingExpr, (List<String>) null,
                        "self.onChange", "both", CbxDateboxConverter.class.getName());
                }
            } else if ("Text".equalsIgnoreCase(fieldType)) {
                dataBindingExpr = dataBindingMap.get("Text");
                if (readonly) {
                    binder.addBinding(cel.getFirstChild(), DATA_BINDING_DATA, cel.getId() + "." + dataBindingExpr);
                } else {
                    binder.addBinding(cel.getFirstChild(), DATA_BINDING_VALUE, cel.getId() + "." + dataBindingExpr);
                }
            }
            // For a new entity the bound field's current value is copied into the dynamic column's
            // own field, so both hold the same value before loading.
            if (rowEntity.isNewEntity()) {
                rowEntity.put(dynamicColumnId, rowEntity.get(dataBindingExpr));
            }
            // loadComponent pushes the row entity's values into the cell's first child, so that
            // child must already exist when this runs.
            binder.loadComponent(cel);
        }
    }
    
    

    /**
     * Gets the row entity.
     *
     * @param row the row
     * @return the row entity
     */
    private DynamicEntity getRowEntity(final Row row) {
        // The row must be a BaseRow whose data is a DynamicEntity; anything else fails the cast.
        return (DynamicEntity) ((BaseRow) row).getData();
    }

    /**
     * Retrieve codelist store.
     *
     * @param bookName the book name
     * @return the list
     */
    private List<DynamicEntity> retrieveCodelistStore(final String bookName) {
        // A blank book name returns an empty list without dispatching any action.
        List<DynamicEntity> dataStore = new ArrayList<DynamicEntity>();
        if (StringUtils.isBlank(bookName)) {
            return dataStore;
        }
        try {
            final LoadCodeListByBookName actionContext = new LoadCodeListByBookName(bookName);
            ActionDispatcher.execute(actionContext);
            final Object result = actionContext.getResultMap().get("result");
            // A result that is not a List also yields the empty list; an ActionException is
            // wrapped in a UIException naming the book.
            if (result instanceof List) {
                dataStore = (List<DynamicEntity>) result;
            }
        } catch (final ActionException e) {
            throw new UIException("000004", "Error occur when retrieve codelist store by bookName=" + bookName, e);
        }
        return dataStore;
    }

    /**
     * Inits the dropdown cell.
     *
     * @param col the col
     * @param bookName the book name
     * @param format the format
     * @param combokey the combokey
     */
    private void initDropdownCell(final BaseColumn col, final String bookName, final String format, final String combokey) {
        // When the book name is empty the column gets no store, so an earlier row's options are
        // not reused; its other settings are not changed.
        if (!StringUtils.isEmpty(bookName)) {
            final List<DynamicEntity> dropdownStore = retrieveCodelistStore(bookName);
            // The type is forced to Dropdown, replacing the capitalized id set by the caller.
            col.setType("Dropdown");
            col.setStore(dropdownStore);
            col.setFormat(format);
            col.setComboKey(combokey);
        } else {
            col.setStore(null);
        }
    }

    /**
     * Checks if is readonly.
     *
     * @param row the row
     * @param col the col
     * @return true, if is readonly
     */
    private boolean isReadonly(final Row row, final BaseColumn col) {
        // A cell is read-only when either the grid or the column is.
        return ((BaseGrid) row.getGrid()).isReadonly() || col.isReadonly();
    }
    
    /**
     * Sets the dynamic column format.
     *
     * @param col the col
     * @param fieldType the field type
     * @param rowEntity the row entity
     */
    private void setDynamicColumnFormat(final BaseColumn col, final String fieldType, final DynamicEntity rowEntity) {
        DynamicEntity formatProfile = null;
        try {
            // The field definition comes from the row entity's name and the field dataBindingMap
            // gives for the type, for example Decimal; the profile is chosen for the user's
            // working domain.
            final FieldDefinition fd = EntityDefManager.getFieldDefinition(rowEntity.getEntityName(), dataBindingMap.get(fieldType));
            formatProfile = FormattingProfileManager.getInstance().getFormattingProfile(AuthenticationUtil.getUserWorkingDomainId(), fd);
            if (formatProfile != null) {
                // Settings are applied only from a non-null profile, and scale only when
                // digitAfterDecimal is set.
                col.setFormat(formatProfile.getString("format"));
                final Long scale = formatProfile.getLong("digitAfterDecimal");
                if (scale != null) {
                    col.setScale(scale.intValue());
                }
                col.setRoundingMode(formatProfile.getString("roundingMode"));
            }
        } catch (final DataException e) {
            // A DataException is only logged, so the column keeps whatever formatting it had
            // before.
            logger.error("WARN", "error happened in setDynamicColumnFormat()", e);
        }
    }
}
