/*
 * Holds a grid column's settings as plain properties that the cell and label renderers read while
 * drawing each row. getCellRenderer is the only method with logic, and it hands type and renderer
 * to the CellRendererFactory singleton. Every other member is an unchecked getter or setter, so
 * null strings, a null scale and a null store are kept as given. The column's values are shared by
 * every row it draws.
 */
package com.core.cbx.ui.zk.cul.grid;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.renderer.CellRenderer;
import com.core.cbx.ui.zk.cul.grid.renderer.CellRendererFactory;

import java.util.List;

import org.zkoss.zul.Column;

/**
 * A grid column that says how its cells are drawn (type or renderer class) and which row field
 * they show and edit (mapping, else id).
 */
public class BaseColumn extends Column {

	private static final long serialVersionUID = -6620484917236614517L;

	private String type;
	private String renderer;
	private String cellWidth;
	/**
	 * The label renderers read this differently: as a date pattern, as a DecimalFormat pattern, as
	 * the key prefix before "." and the value, or as the entity format for a dropdown.
	 */
	private String format;
	private String formaterClass;
	private String labelRenderer;
	/**
	 * When it is non-blank, AbstractCellRenderer.fieldPath uses this path instead of the column
	 * id, both to read a cell's value and to write its edits.
	 */
	private String mapping;
	private String data;
	private String uiAction;
	private String actionParams;
	private String extraParams;
	private String cascade;
	private String cascadeExpr;
	private String cascadeLabelKey;
	/**
	 * The entity field that a bare dropdown value is compared with when the combo label renderer
	 * looks it up in the store.
	 */
	private String comboKey;
	/**
	 * CbxDecimalLabelRenderer treats blank as HALF_UP and otherwise passes this to
	 * RoundingMode.valueOf, so a text that is not an exact constant name throws
	 * IllegalArgumentException.
	 */
	private String roundingMode;
	/**
	 * A null scale means the decimal label renderer does no rounding; the number label renderer
	 * ignores this value and always uses 0.
	 */
	private Integer scale;
	/**
	 * The combo label renderer uses this only when the column's "colDropdownStore" attribute is
	 * not a List.
	 */
	private List<DynamicEntity> store;
	/**
	 * GroupRowRenderer sets this to true while it renders a template row and sets it back to false
	 * afterwards in a finally block, so the flag can change between rows.
	 */
	private boolean readonly;
	private boolean alwaysEditable;
	private boolean allowDateFilter;

	/**
	 * Asks the factory on every call using the current type and renderer, and the column keeps no
	 * renderer of its own, so changing either setter changes the next result.
	 */
	public CellRenderer getCellRenderer() {
		return CellRendererFactory.getInstance().getCellRenderer(type, renderer);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRenderer() {
		return renderer;
	}

	public void setRenderer(String renderer) {
		this.renderer = renderer;
	}

	public String getCellWidth() {
		return cellWidth;
	}

	public void setCellWidth(String cellWidth) {
		this.cellWidth = cellWidth;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getFormaterClass() {
		return formaterClass;
	}

	public void setFormaterClass(String formaterClass) {
		this.formaterClass = formaterClass;
	}

	public String getLabelRenderer() {
		return labelRenderer;
	}

	public void setLabelRenderer(String labelRenderer) {
		this.labelRenderer = labelRenderer;
	}

	public String getMapping() {
		return mapping;
	}

	public void setMapping(String mapping) {
		this.mapping = mapping;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getUiAction() {
		return uiAction;
	}

	public void setUiAction(String uiAction) {
		this.uiAction = uiAction;
	}

	public String getActionParams() {
		return actionParams;
	}

	public void setActionParams(String actionParams) {
		this.actionParams = actionParams;
	}

	public String getExtraParams() {
		return extraParams;
	}

	public void setExtraParams(String extraParams) {
		this.extraParams = extraParams;
	}

	public String getCascade() {
		return cascade;
	}

	public void setCascade(String cascade) {
		this.cascade = cascade;
	}

	public String getCascadeExpr() {
		return cascadeExpr;
	}

	public void setCascadeExpr(String cascadeExpr) {
		this.cascadeExpr = cascadeExpr;
	}

	public String getCascadeLabelKey() {
		return cascadeLabelKey;
	}

	public void setCascadeLabelKey(String cascadeLabelKey) {
		this.cascadeLabelKey = cascadeLabelKey;
	}

	public String getComboKey() {
		return comboKey;
	}

	public void setComboKey(String comboKey) {
		this.comboKey = comboKey;
	}

	public String getRoundingMode() {
		return roundingMode;
	}

	public void setRoundingMode(String roundingMode) {
		this.roundingMode = roundingMode;
	}

	public Integer getScale() {
		return scale;
	}

	public void setScale(Integer scale) {
		this.scale = scale;
	}

	public List<DynamicEntity> getStore() {
		return store;
	}

	public void setStore(List<DynamicEntity> store) {
		this.store = store;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public boolean isAlwaysEditable() {
		return alwaysEditable;
	}

	public void setAlwaysEditable(boolean alwaysEditable) {
		this.alwaysEditable = alwaysEditable;
	}

	public boolean getAllowDateFilter() {
		return allowDateFilter;
	}

	public void setAllowDateFilter(boolean allowDateFilter) {
		this.allowDateFilter = allowDateFilter;
	}
}
