package com.core.cbx.hcl;

import com.core.cbx.data.entity.DynamicEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A hierarchy (HCL): its stored "Hcl" entity, whose "nodes" are the HclNode entities in tree
 * order, each with its nodeLevel.
 */
public class HclDef implements Serializable {

	private static final long serialVersionUID = -4404921715470862618L;

	private final DynamicEntity hcl;

	public HclDef(DynamicEntity hcl) {
		this.hcl = hcl;
	}

	public List<DynamicEntity> getNodes() {
		List<DynamicEntity> nodes = hcl.getEntityCollection("nodes");
		// A hierarchy without nodes gives a new empty list that the entity does not hold, so
		// adding to it stores nothing.
		return nodes == null ? new ArrayList<DynamicEntity>() : nodes;
	}
}
