package com.core.cbx.ui.zk.cul;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.DynamicEntityImp;

import org.apache.commons.lang.ObjectUtils;
import org.zkoss.util.media.Media;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.UploadEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;

/**
 * Shows an attachment entity by its file name, with an upload button (of iconSize) while enabled. An upload
 * makes a new attachment entity holding the uploaded media and posts "onSetCompValue" with it.
 */
public class CbxAttach extends Hlayout {

	private static final long serialVersionUID = -1560339425185931870L;

	protected final Label name = new Label();
	private final Button upload = new Button();
	private DynamicEntity value;

	public CbxAttach() {
		appendChild(name);
		upload.setUpload("true");
		upload.setSclass("cbx-attach-upload");
		upload.setLabel("+");
		appendChild(upload);
		upload.addEventListener(Events.ON_UPLOAD, new EventListener<UploadEvent>() {
			@Override
			public void onEvent(UploadEvent event) {
				Media media = event.getMedia();
				// Subclasses may override getEntityName to make another entity type.
				DynamicEntity attachment = new DynamicEntityImp(getEntityName());
				attachment.put("fileName", media.getName());
				attachment.put("contentType", media.getContentType());
				attachment.put("media", media);
				// Set before posting, so listeners of onSetCompValue read the new value from
				// getValue().
				setValue(attachment);
				// Posted, not sent: listeners run after this one returns.
				Events.postEvent("onSetCompValue", CbxAttach.this, attachment);
			}
		});
	}

	protected String getEntityName() {
		return "Attachment";
	}

	public DynamicEntity getValue() {
		return value;
	}

	public void setValue(DynamicEntity value) {
		this.value = value;
		name.setValue(value == null ? "" : ObjectUtils.toString(value.get("fileName")));
	}

	public void setDisabled(boolean disabled) {
		// Disabling hides the button instead of greying it out; isDisabled reads that visibility.
		upload.setVisible(!disabled);
	}

	public boolean isDisabled() {
		return !upload.isVisible();
	}

	/**
	 * The size in pixels of the upload button.
	 */
	public void setIconSize(String iconSize) {
		// iconSize is a bare number: "24" gives a 24px by 24px button.
		upload.setWidth(iconSize + "px");
		upload.setHeight(iconSize + "px");
	}
}
