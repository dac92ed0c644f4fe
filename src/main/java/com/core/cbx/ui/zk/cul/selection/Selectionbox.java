/*
 * A compound field: a label that shows the current values and a "..." button that opens a popup
 * list of view records. The click sends onPopupWin first, then openPopup runs the view search and
 * rebuilds the popup. The popup's OK button hands the list to pick, which stores the chosen
 * records through setValues and posts onChange. The label text is recomputed only in setValues,
 * from the format set at that moment.
 */
package com.core.cbx.ui.zk.cul.selection;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.FindViewRecords;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.cul.renderer.CbxSelectionLabelRenderer;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Popup;

/**
 * Shows the selected view records by the format, and picks them in a popup of the view's records.
 * Its button posts "onPopupWin" first: a listener that stops it keeps the popup closed. Picking a
 * record (single) or records (at most limit) sets the values and posts "onChange" with them.
 */
public class Selectionbox extends Hlayout {

	private static final long serialVersionUID = -7219482751013651104L;

	private String format;
	private String popupFormat;
	private String viewName;
	private String viewParams;
	private String winTitle;
	private String custViewGrid;
	private Boolean notDisplayViewToolbar;
	private String popupDataViewFromField;
	private boolean closePopup;
	private int limit;
	private boolean single;
	private boolean disableAutoSearch;
	private boolean allowDateFilter;
	/**
	 * Null, one record or a list of records, kept as given; CbxSelectionLabelRenderer shows a map
	 * alone or each map of a list.
	 */
	private Object values;
	private final Label text = new Label();
	private final Button button = new Button("...");
	/**
	 * One popup per box, reused: openPopup empties and refills it each time and attaches it as a
	 * child only once.
	 */
	private final Popup popup = new Popup();

	public Selectionbox() {
		text.setSclass("cbx-selection-text");
		appendChild(text);
		appendChild(button);
		button.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
			@Override
			public void onEvent(Event event) {
				Event popupWin = new Event("onPopupWin", Selectionbox.this);
				Events.sendEvent(popupWin);
				// sendEvent runs the onPopupWin listeners before it returns, so a listener that
				// calls stopPropagation has already cleared this flag and the popup stays closed.
				if (popupWin.isPropagatable()) {
					openPopup();
				}
			}
		});
	}

	/**
	 * Opens a popup at the box listing the view's records, filtered by the view params.
	 */
	@SuppressWarnings("unchecked")
	public void openPopup() {
		// The view search runs before the popup is touched; if it fails, the handled exception is
		// thrown and the old popup content stays as it was.
		FindViewRecords find = new FindViewRecords(viewName, viewParams);
		try {
			ActionDispatcher.execute(find);
		} catch (ActionException e) {
			throw UIExceptionHandler.getInstance().handle(e);
		}
		popup.getChildren().clear();
		if (StringUtils.isNotBlank(winTitle)) {
			popup.appendChild(new Label(winTitle));
		}
		final Listbox list = new Listbox();
		list.setMultiple(!single);
		list.setCheckmark(true);
		list.setWidth("300px");
		// Popup rows use popupFormat when it is not blank, else the box label's format.
		String itemFormat = StringUtils.defaultIfBlank(popupFormat, format);
		for (DynamicEntity record : (List<DynamicEntity>) find.getResultValue("result")) {
			list.appendChild(new Listitem(CbxUiUtils.formatEntity(itemFormat, record), record));
		}
		Button ok = new Button(CbxUiUtils.getLabel("lbl.selection.ok"));
		ok.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
			@Override
			public void onEvent(Event event) {
				pick(list);
			}
		});
		popup.appendChild(list);
		popup.appendChild(ok);
		if (popup.getParent() == null) {
			appendChild(popup);
		}
		popup.open(this, "after_start");
	}

	/**
	 * Takes the records chosen in the list, when they are within the limit, as the values and
	 * posts "onChange" with them: the record itself for a single selection, else their list.
	 */
	private void pick(Listbox list) {
		List<Object> picked = new ArrayList<Object>();
		for (Listitem item : list.getSelectedItems()) {
			picked.add(item.getValue());
		}
		// A limit of 0 or less means no limit. Over it, e.g. 4 rows picked with a limit of 3,
		// nothing is set or posted and the popup stays open.
		if (limit > 0 && picked.size() > limit) {
			return;
		}
		// In single mode an empty choice clears the value to null; in multiple mode an empty list
		// is stored.
		setValues(single ? (picked.isEmpty() ? null : picked.get(0)) : picked);
		// postEvent queues onChange, so its listeners run after this handler and see the values
		// already set.
		Events.postEvent(Events.ON_CHANGE, this, values);
		popup.close();
	}

	public Object getValues() {
		return values;
	}

	public void setValues(Object values) {
		this.values = values;
		// The label uses the format current at this call; a later setFormat does not redraw it.
		text.setValue(CbxSelectionLabelRenderer.formatValues(format, values));
	}

	public void setDisabled(boolean disabled) {
		button.setDisabled(disabled);
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setPopupFormat(String popupFormat) {
		this.popupFormat = popupFormat;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public String getViewParams() {
		return viewParams;
	}

	public void setViewParams(String viewParams) {
		this.viewParams = viewParams;
	}

	public void setWinTitle(String winTitle) {
		this.winTitle = winTitle;
	}

	public void setCustViewGrid(String custViewGrid) {
		this.custViewGrid = custViewGrid;
	}

	public void setNotDisplayViewToolbar(Boolean notDisplayViewToolbar) {
		this.notDisplayViewToolbar = notDisplayViewToolbar;
	}

	public void setPopupDataViewFromField(String popupDataViewFromField) {
		this.popupDataViewFromField = popupDataViewFromField;
	}

	public void setClosePopup(boolean closePopup) {
		this.closePopup = closePopup;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setSingle(boolean single) {
		this.single = single;
	}

	public void setDisableAutoSearch(boolean disableAutoSearch) {
		this.disableAutoSearch = disableAutoSearch;
	}

	public void setAllowDateFilter(boolean allowDateFilter) {
		this.allowDateFilter = allowDateFilter;
	}
}
