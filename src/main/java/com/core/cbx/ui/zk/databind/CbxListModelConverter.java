/*
 * Turns a list of entities bound to a component into a new ListModelList, working on a copy so the
 * bound list is never filtered in place. For a CbxCombobox that original list goes to setStore
 * before the copy is filtered and sorted. The conversion runs one way only.
 */
package com.core.cbx.ui.zk.databind;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.CbxCombobox;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.FieldValueGetter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;
import org.zkoss.zul.ListModelList;

/**
 * A store of entities as a combobox model. For a CbxCombobox the store is kept on it, the entries
 * are filtered by its cascade expression ("itemField=rowField" pairs joined by "&", each entry's
 * field equal to the field of its "currentEntity" row) and sorted by its comboSorting field.
 */
public class CbxListModelConverter implements TypeConverter, Serializable {

	private static final long serialVersionUID = -2951021580164711032L;

	@Override
	@SuppressWarnings("unchecked")
	public Object coerceToUi(Object val, Component comp) {
		if (val == null) {
			return null;
		}
		// The copy lets entries be removed without changing the bound list.
		List<DynamicEntity> items = new ArrayList<DynamicEntity>((List<DynamicEntity>) val);
		if (comp instanceof CbxCombobox) {
			CbxCombobox combo = (CbxCombobox) comp;
			combo.setStore((List<DynamicEntity>) val);
			Map<String, Object> row = (Map<String, Object>) combo.getAttribute("currentEntity");
			// Example: with cascade "country=countryCode" and a row whose countryCode is "US", an
			// entry whose country is "CA" is dropped; an entry stays only when every pair matches,
			// null matching null.
			if (StringUtils.isNotBlank(combo.getCascadeExpr()) && row != null) {
				Map<String, String> pairs = CbxUiUtils.paramStringToMap(combo.getCascadeExpr());
				for (Iterator<DynamicEntity> it = items.iterator(); it.hasNext();) {
					DynamicEntity item = it.next();
					for (Map.Entry<String, String> pair : pairs.entrySet()) {
						if (!ObjectUtils.equals(FieldValueGetter.getEntityFieldValue(item, pair.getKey()),
								FieldValueGetter.getEntityFieldValue(row, pair.getValue()))) {
							it.remove();
							// Stop at the first mismatch, since the iterator's remove may be
							// called only once per next.
							break;
						}
					}
				}
			}
			final String sortField = combo.getComboSorting();
			if (StringUtils.isNotBlank(sortField)) {
				Collections.sort(items, new Comparator<DynamicEntity>() {
					@Override
					public int compare(DynamicEntity a, DynamicEntity b) {
						// Null field values sort first; the values of the field must be comparable
						// with each other.
						return ObjectUtils.compare((Comparable<Object>) a.get(sortField), (Comparable<Object>) b.get(sortField));
					}
				});
			}
		}
		return new ListModelList<DynamicEntity>(items);
	}

	@Override
	public Object coerceToBean(Object val, Component comp) {
		// IGNORE leaves the bean untouched when the model changes.
		return IGNORE;
	}
}
