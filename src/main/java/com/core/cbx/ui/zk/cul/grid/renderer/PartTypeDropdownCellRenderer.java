/*
 * Extends the dropdown cell for party types: after the normal dropdown is rendered, the row's
 * fromPartyType name can lock the combobox. If the row already has a partyType, the box is only
 * disabled. If it has none, the matching entry from the column's colDropdownStore is selected,
 * written to the row's partyType, and the box is disabled.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.CbxCombobox;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Cell;

public class PartTypeDropdownCellRenderer extends DropdownCellRenderer {

	private static final long serialVersionUID = 3817023540549785615L;

	private static final String FROM_PARTY_TYPE = "fromPartyType";

	private static final String PARTY_TYPE = "partyType";
	
	@Override
	public void render(Cell cell, BaseColumn col, Object data) {
		super.render(cell, col, data);

		String fromPartyType = ((DynamicEntity) data).getString(FROM_PARTY_TYPE);
		DynamicEntity partyTypeExisted = ((DynamicEntity) data).getEntity(PARTY_TYPE);
		@SuppressWarnings("unchecked")
		List<DynamicEntity> colDropdownStore = (List<DynamicEntity>) col.getAttribute("colDropdownStore");
		// Nothing changes when there is no dropdown store or when the cell's first child is not a
		// CbxCombobox.
		if (CollectionUtils.isNotEmpty(colDropdownStore)) {
			Component comp = cell.getFirstChild();
			if (comp instanceof CbxCombobox) {
				CbxCombobox combobox = (CbxCombobox) comp;
				if (partyTypeExisted != null && StringUtils.isNotBlank(fromPartyType)) {
					combobox.setDisabled(true);
				} else if (partyTypeExisted == null && StringUtils.isNotBlank(fromPartyType)) {
					for (DynamicEntity partyType : colDropdownStore) {
						// Entries are matched on their name field: fromPartyType Vendor picks the
						// entry named Vendor. With no match, the box stays enabled and partyType
						// stays null.
						if (fromPartyType.equals(partyType.getString("name"))) {
							combobox.setData(partyType);
							combobox.setDisabled(true);
							((DynamicEntity) data).putValue(PARTY_TYPE, partyType);
						}
					}
				}
			}
		}
	}
	

}
