package com.core.cbx.ui.zk.cul;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.hcl.HclDef;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Div;

/**
 * Picks a node of the hierarchy named by hclName. The nodes are listed in tree order, indented by
 * level and labelled by the format; choosing one sets it as the value and posts onChange with it.
 */
public class HclGroup extends Div {

	private static final long serialVersionUID = 6155212096728183617L;
	private static final String DEFAULT_FORMAT = "{name}";

	private String hclName;
	private String format = DEFAULT_FORMAT;
	private boolean disableSSL;
	private boolean disabled;
	private Object value;
	private HclDef hclDef;
	private final Combobox picker = new Combobox();

	public HclGroup() {
		picker.setReadonly(true);
		picker.setHflex("1");
		appendChild(picker);
		picker.addEventListener(Events.ON_SELECT, new EventListener<Event>() {
			@Override
			public void onEvent(Event event) {
				// The value is the chosen node entity, or null when no item is chosen.
				value = picker.getSelectedItem() == null ? null : picker.getSelectedItem().getValue();
				// Posted, not sent: listeners of onChange run after this one returns.
				Events.postEvent(Events.ON_CHANGE, HclGroup.this, value);
			}
		});
	}

	/**
	 * Loads the hierarchy named by hclName from the back end, then renders it.
	 */
	public void init() {
		DynamicEntity hcl = CbxUiUtils.findUniqueEntity("Hcl", "name", hclName);
		// When no Hcl has that name, hclDef is null and render shows only the value's text.
		hclDef = hcl == null ? null : new HclDef(hcl);
		render();
	}

	/**
	 * Builds the picker from the loaded hierarchy and shows the value.
	 */
	@SuppressWarnings("unchecked")
	public void render() {
		// Cleared first so that rendering again does not list the nodes twice.
		picker.getItems().clear();
		picker.setDisabled(disabled);
		if (hclDef != null) {
			for (DynamicEntity node : hclDef.getNodes()) {
				Long level = node.getLong("nodeLevel");
				// Two non-breaking spaces for each level below 1: level 3 gets four, while level
				// 1, 0 or none gets none.
				Comboitem item = new Comboitem(StringUtils.repeat("\u00a0\u00a0", level == null ? 0 : level.intValue() - 1)
						+ CbxUiUtils.formatEntity(format, node));
				item.setValue(node);
				picker.appendChild(item);
				// Matched by identity or by id, so a value from another load still selects its
				// node; the value must be a DynamicEntity.
				if (value == node || value != null && StringUtils.equals(node.getId(), ((DynamicEntity) value).getId())) {
					picker.setSelectedItem(item);
				}
			}
		}
		// The text comes from the value itself, so it shows even when no node matches.
		picker.setValue(value == null ? "" : CbxUiUtils.formatEntity(format, (Map<String, Object>) value));
	}

	public void setHclName(String hclName) {
		this.hclName = hclName;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setDisableSSL(boolean disableSSL) {
		this.disableSSL = disableSSL;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
		picker.setDisabled(disabled);
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Only stores the value; call render() to show it.
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	public HclDef getHclDef() {
		return hclDef;
	}

	public void setHclDef(HclDef hclDef) {
		this.hclDef = hclDef;
	}
}
