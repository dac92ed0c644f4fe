package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.zk.cul.CbxAttach;
import com.core.cbx.ui.zk.cul.CbxLabel;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.renderer.CbxLabelDefaultRenderer;
import com.core.cbx.ui.zk.util.FieldValueGetter;
import com.core.cbx.ui.zk.util.FieldValueSetter;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Row;
import org.zkoss.zul.impl.InputElement;

/**
 * What every cell renderer shares: reading the cell's field, writing a control's edits back into
 * the row, and drawing a read-only label through a label renderer class.
 */
public abstract class AbstractCellRenderer implements CellRenderer, Serializable {

	private static final long serialVersionUID = 5197434781254631906L;

	/**
	 * The row's value under the column's mapping path when it is set, else under the column id.
	 */
	@SuppressWarnings("unchecked")
	protected Object getFieldValue(BaseColumn col, Object data) {
		// data must be a Map; other row data throws ClassCastException at this cast.
		return FieldValueGetter.getEntityFieldValue((Map<String, Object>) data, fieldPath(col));
	}

	/**
	 * Writes the control's new value into the row under the mapping path, else the column id: the
	 * value of an input box on onChange, the checked state of a checkbox or radio on onCheck (the
	 * value of a radio-group option, when it is checked), and the event data of an attachment or
	 * image (a CbxAttach) on onSetCompValue.
	 */
	protected void registerSaveEvent(final Component comp, final BaseColumn col, final Object data) {
		// Checkbox is tested first. In ZK a Radio is a Checkbox, so radios listen on onCheck.
		String eventName = comp instanceof Checkbox ? Events.ON_CHECK
				: comp instanceof CbxAttach ? "onSetCompValue" : Events.ON_CHANGE;
		comp.addEventListener(eventName, new EventListener<Event>() {
			@Override
			@SuppressWarnings("unchecked")
			public void onEvent(Event event) throws Exception {
				Object value;
				// A radio with a value is a group option. Only the option now checked writes, and
				// it writes its value, so unchecking the old option cannot overwrite it. A radio
				// without a value falls through to the checkbox branch.
				if (comp instanceof Radio && ((Radio) comp).getValue() != null) {
					if (!((Radio) comp).isChecked()) {
						return;
					}
					value = ((Radio) comp).getValue();
				} else if (comp instanceof Checkbox) {
					value = Boolean.valueOf(((Checkbox) comp).isChecked());
				} else if (comp instanceof InputElement) {
					value = ((InputElement) comp).getRawValue();
				} else {
					// For a CbxAttach this is the data of the onSetCompValue event.
					value = event.getData();
				}
				FieldValueSetter.setEntityFieldValue((Map<String, Object>) data, fieldPath(col), value);
			}
		});
	}

	/**
	 * Appends the label that the named CbxLabelDefaultRenderer class makes of the cell's value; a
	 * non-blank text is shown as getStatusName gives it.
	 */
	protected void renderLabel(Cell cell, BaseColumn col, Object data, String labelRendererClass) {
		CbxLabelDefaultRenderer renderer;
		try {
			// The class needs a public no-argument constructor. A class that is not a
			// CbxLabelDefaultRenderer also ends as a UIException.
			renderer = (CbxLabelDefaultRenderer) Class.forName(labelRendererClass).newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new UIException("000005", "can not get label renderer: " + labelRendererClass, e);
		}
		CbxLabel label = renderer.render(col, data);
		if (StringUtils.isNotBlank(label.getValue())) {
			// The grid is null when the cell is not directly in a Row, so getStatusName must
			// accept a null grid.
			BaseGrid grid = cell.getParent() instanceof Row ? (BaseGrid) ((Row) cell.getParent()).getGrid() : null;
			label.setValue(getStatusName(col.getId(), label.getValue(), data, grid));
		}
		cell.appendChild(label);
	}

	/**
	 * The text shown for a status value; subclasses map status codes to their labels.
	 */
	protected String getStatusName(String fieldId, String status, Object data, BaseGrid grid) {
		return status;
	}

	@Override
	public Object dataFilterRule(Object value) {
		return value;
	}

	/**
	 * The column's mapping path when it is set, else its id.
	 */
	public static String fieldPath(BaseColumn col) {
		// A mapping that is null, empty or only spaces falls back to the id.
		return StringUtils.isNotBlank(col.getMapping()) ? col.getMapping() : col.getId();
	}
}
