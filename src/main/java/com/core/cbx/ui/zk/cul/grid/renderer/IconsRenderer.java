/*
 * Renders a column of type Icons as a row of clickable image links in a grid cell. render reads
 * the Icon list from the column's icons attribute and builds one action context per icon.
 * renderIcon turns each icon into a link whose click runs the icon's action through
 * ActionExecutor. For the OpenCpmAction icon, the context carries the row entity's name, id,
 * reference and version. isCpmIconEnable then picks the on or off image from the row and the
 * current user.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.Icon;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.util.CpmUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.A;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Div;

public class IconsRenderer extends AbstractCellRenderer {
	public static final String TYPE_ICONS = "Icons";
	public static final String ATTR_ICONS = "icons";
	public static final String OPEN_CPM_ACTION = "OpenCpmAction";
	public static final String OPEN_FORUM_ACTION = "OpenForumAction";
	private static final long serialVersionUID = -5734300694119362539L;

	@Override
	public void render(Cell cell, final BaseColumn col, Object data) {
		// Columns of any other type get nothing; the match ignores case, so a type of "icons" also
		// qualifies.
		if (TYPE_ICONS.equalsIgnoreCase(col.getType())) {
			Div container = new Div();
			container.setParent(cell);
			container.setSclass("cnt-grid-icons");
			List<Icon> icons = (List<Icon>) col.getAttribute(ATTR_ICONS);
			if(icons != null) {
				for (final Icon icon : icons) {
					// Each icon gets its own map, because each click listener keeps the map it was
					// given.
					Map<String, Object> actContext = new HashMap<String, Object>(); 
					if(StringUtils.equals(icon.getAction(), OPEN_CPM_ACTION)){
						// This branch casts the row data to DynamicEntity, so CPM icons need
						// entity rows; every other icon gets the raw row object under the key
						// data.
						actContext.put("entityName", ((DynamicEntity)data).getEntityName());
						actContext.put("docId", ((DynamicEntity)data).getId());
						actContext.put("refNo", ((DynamicEntity)data).getReference());
						actContext.put("entityVersion", ((DynamicEntity)data).getEntityVersion());
						// setImagePath changes the Icon object held in the column attribute, which
						// every row reads. The image chosen for this row stays on the icon until
						// the next row sets it again.
						if (isCpmIconEnable((DynamicEntity)data)) {
							icon.setImagePath("/img/icon/cpm.png");
						} else {
							icon.setImagePath("/img/icon/cpm-off.png");
						}
					} else {
						actContext.put("data", data);
					}
					renderIcon(container, icon, actContext);
				}
			}
			
		}
	}

	/**
	 * Renders one clickable icon into the container.
	 * @param container
	 * @param icon
	 * @param actContext
	 */
	private void renderIcon(Component container, final Icon icon, final Map actContext) {
		A link = new A();
		link.setImage(icon.getImagePath());
		// Only paths without a hyphen get a hover image: /img/icon/cpm.png gets one,
		// /img/icon/cpm-off.png does not.
		if (!StringUtils.contains(icon.getImagePath(), "-")) {
			link.setHoverImage(CbxUiUtils.getHoverImage(icon.getImagePath()));
		}
		// Icons with a blank action render as plain images with no click handler.
		if(StringUtils.isNotBlank(icon.getAction())){
			link.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {

				@Override
				public void onEvent(MouseEvent event) throws Exception {
					// The action and its params are read from the icon when the click happens, not
					// at render time.
					ActionExecutor.execute(icon.getAction(), icon.getActionParams(), actContext);
				}
			});
		}
		container.appendChild(link);
	}

	// /===============================private method==========================================
	private boolean isCpmIconEnable(DynamicEntity data) {
		// The icon is enabled only when the row's isCpmInitialized flag is true; a null flag
		// counts as false. Internal users then always get it, and external users only when sharing
		// CPM with external users is allowed.
		boolean result = false;
		Boolean isCpmInitialized = data.getBoolean("isCpmInitialized");
		boolean isExternalUser = AuthenticationUtil.isExternalUser();
		if (BooleanUtils.isTrue(isCpmInitialized)) {
			if (isExternalUser) {
				result = CpmUtil.isAllowSharedCpmWithExternal();
			} else {
				result = true;
			}
		}
		return result;
	}
}
