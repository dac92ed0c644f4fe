package com.core.cbx.ui.zk.cul;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.databind.CbxListModelConverter;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.ComboitemRenderer;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;

/**
 * A combobox of entities: each item is labelled by the format, and its data is the chosen entity
 * ("$entity" or no combo key) or the entity's combo key field. Its model comes from a store,
 * filtered by the cascade expression against the row ("currentEntity" attribute), or from a UI
 * action, run when the list is first opened if no model was loaded.
 */
public class CbxCombobox extends Combobox {

	private static final long serialVersionUID = -1437288025116385306L;
	/**
	 * With this combo key, or a blank one, the data is the entity itself.
	 */
	private static final String KEY_ENTITY = "$entity";

	private String format;
	private String readonlyFormat;
	private String comboKey;
	private String comboSorting;
	private String cascadeExpr;
	private boolean inGrid;
	private String action;
	private String actionParams;
	private boolean modelLoaded;
	private List<DynamicEntity> store;
	private Object data;

	public CbxCombobox() {
		setItemRenderer(new ComboitemRenderer<Object>() {
			@Override
			public void render(Comboitem item, Object entity, int index) {
				item.setLabel(getItemLabel(entity));
				item.setValue(entity);
			}
		});
		addEventListener(Events.ON_OPEN, new EventListener<Event>() {
			@Override
			public void onEvent(Event event) {
				// The model is loaded once, on the first open; setModelLoaded(false) makes the
				// next open load it again.
				if (!modelLoaded) {
					reloadModel();
				}
			}
		});
	}

	/**
	 * The data of the chosen entity; while none is chosen, the value last set.
	 */
	public Object getData() {
		// The chosen entity wins over the stored data; data counts only while nothing is chosen.
		Object entity = chosenEntity();
		return entity == null ? data : keyOf(entity);
	}

	private Object chosenEntity() {
		// The model's selection is checked first, because setData chooses through the model rather
		// than through an item.
		if (getModel() instanceof ListModelList && !((ListModelList<?>) getModel()).getSelection().isEmpty()) {
			return ((ListModelList<?>) getModel()).getSelection().iterator().next();
		}
		// An item's value is its entity, as the renderer sets it.
		return getSelectedItem() == null ? null : getSelectedItem().getValue();
	}

	/**
	 * Also shows the chosen entity again, by the readonly format while disabled.
	 */
	@Override
	public void setDisabled(boolean disabled) {
		// Runs first so getItemLabel sees the new disabled state and picks the right format.
		super.setDisabled(disabled);
		Object chosen = chosenEntity();
		if (chosen != null) {
			setValue(getItemLabel(chosen));
		}
	}

	/**
	 * Chooses the model's entity whose data equals the value; null clears the choice.
	 */
	@SuppressWarnings("unchecked")
	public void setData(Object value) {
		data = value;
		Object chosen = null;
		if (getModel() instanceof ListModelList) {
			ListModelList<Object> model = (ListModelList<Object>) getModel();
			// Clears the earlier choice before matching again.
			model.clearSelection();
			for (Object entity : model) {
				// A null value chooses nothing, even where an entity's key is null; every entity
				// with an equal key is chosen, and the last one labels the box.
				if (value != null && ObjectUtils.equals(value, keyOf(entity))) {
					chosen = entity;
					model.addToSelection(entity);
				}
			}
		}
		// The text clears when nothing matches, while data keeps the value, so getData still
		// returns it.
		setValue(chosen == null ? "" : getItemLabel(chosen));
	}

	/**
	 * Loads the model again: the action's result when an action is set, else the store filtered
	 * against the row as it is now.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void reloadModel() {
		// An action wins over the store.
		if (StringUtils.isNotBlank(action)) {
			Map<String, Object> ctx = new HashMap<String, Object>();
			ctx.put("$composer", getAttribute("composer"));
			ctx.put("mainEntity", getAttribute("mainEntity"));
			ctx.put("currentEntity", getAttribute("currentEntity"));
			Object result = ActionExecutor.execute(action, actionParams, ctx);
			// A result that is not a List leaves the box without a model.
			setModel(result instanceof List ? new ListModelList((List) result) : null);
		} else if (store != null) {
			setModel((ListModel) new CbxListModelConverter().coerceToUi(store, this));
		}
		// Set even when there is neither action nor store, so opening does not try again.
		modelLoaded = true;
	}

	@SuppressWarnings("unchecked")
	private String getItemLabel(Object entity) {
		// The readonly format is used only while disabled and only if it is not blank.
		String itemFormat = isDisabled() && StringUtils.isNotBlank(readonlyFormat) ? readonlyFormat : format;
		return CbxUiUtils.formatEntity(itemFormat, (Map<String, Object>) entity);
	}

	private Object keyOf(Object entity) {
		if (entity == null || StringUtils.isBlank(comboKey) || KEY_ENTITY.equals(comboKey)) {
			return entity;
		}
		// Otherwise each entity must be a DynamicEntity, else this throws ClassCastException.
		return ((DynamicEntity) entity).get(comboKey);
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setReadonlyFormat(String readonlyFormat) {
		this.readonlyFormat = readonlyFormat;
	}

	public void setComboKey(String comboKey) {
		this.comboKey = comboKey;
	}

	public String getComboSorting() {
		return comboSorting;
	}

	public void setComboSorting(String comboSorting) {
		this.comboSorting = comboSorting;
	}

	public String getCascadeExpr() {
		return cascadeExpr;
	}

	public void setCascadeExpr(String cascadeExpr) {
		this.cascadeExpr = cascadeExpr;
	}

	public boolean isInGrid() {
		return inGrid;
	}

	public void setInGrid(boolean inGrid) {
		this.inGrid = inGrid;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setActionParams(String actionParams) {
		this.actionParams = actionParams;
	}

	/**
	 * Passing false makes the next open reload the model.
	 */
	public void setModelLoaded(boolean modelLoaded) {
		this.modelLoaded = modelLoaded;
	}

	/**
	 * The whole store, before the cascade filter.
	 */
	public void setStore(List<DynamicEntity> store) {
		this.store = store;
	}
}
