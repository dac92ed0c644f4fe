package com.core.cbx.ui.zk.cul.groupGrid;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.DynamicEntityImp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.ListModel;

/**
 * Numbers the entities of a grouped grid: sections in order of sectionName, items in model order
 * within their section, seqNo = section number "." item number.
 */
public class GroupGridSeqNoGenerator {

	/**
	 * Copies of the model's entities, each carrying its seqNo.
	 */
	public List<DynamicEntity> renderGroupGridSeq(ListModel<Object> model) {
		// The TreeMap orders sections by name; a missing sectionName counts as "" and sorts first.
		Map<String, List<DynamicEntity>> sections = new TreeMap<String, List<DynamicEntity>>();
		for (int i = 0; i < model.getSize(); i++) {
			// Every model element must be a DynamicEntity.
			DynamicEntity entity = (DynamicEntity) model.getElementAt(i);
			String section = StringUtils.defaultString(entity.getString("sectionName"));
			if (!sections.containsKey(section)) {
				sections.put(section, new ArrayList<DynamicEntity>());
			}
			sections.get(section).add(entity);
		}
		List<DynamicEntity> numbered = new ArrayList<DynamicEntity>();
		int sectionNo = 0;
		for (List<DynamicEntity> items : sections.values()) {
			sectionNo++;
			int itemNo = 0;
			for (DynamicEntity item : items) {
				// seqNo goes on a new entity built from the item, never on the model's own entity.
				DynamicEntity copy = new DynamicEntityImp(item);
				// For example, section "A" with two items and section "B" with one give 1.1, 1.2
				// and 2.1.
				copy.put("seqNo", sectionNo + "." + (++itemNo));
				numbered.add(copy);
			}
		}
		return numbered;
	}
}
