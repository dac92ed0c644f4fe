/*
 * Extends the attachment field so that a click on the file name can show the attachment's file
 * name and content type in a popup. The listener sits on the inherited name label and reads the
 * value at click time, so it always shows the latest upload or setValue.
 */
package com.core.cbx.ui.zk.cul;

import org.apache.commons.lang.ObjectUtils;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Label;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Vlayout;

/**
 * An attachment of a milestone; with viewDetailPopup on, clicking its name opens a small popup of
 * the attachment's details.
 */
public class CbxMilestoneAttach extends CbxAttach {

	private static final long serialVersionUID = 3407796931287415826L;

	private boolean viewDetailPopup;

	public CbxMilestoneAttach() {
		name.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
			@Override
			public void onEvent(Event event) {
				// While the flag is off or no attachment is set, a click does nothing.
				if (viewDetailPopup && getValue() != null) {
					Popup popup = new Popup();
					Vlayout details = new Vlayout();
					details.appendChild(new Label(ObjectUtils.toString(getValue().get("fileName"))));
					details.appendChild(new Label(ObjectUtils.toString(getValue().get("contentType"))));
					popup.appendChild(details);
					popup.setParent(CbxMilestoneAttach.this);
					// The popup opens anchored to the name label that was clicked.
					popup.open(name);
				}
			}
		});
	}

	public void setIsViewDetailPopup(boolean viewDetailPopup) {
		this.viewDetailPopup = viewDetailPopup;
	}
}
