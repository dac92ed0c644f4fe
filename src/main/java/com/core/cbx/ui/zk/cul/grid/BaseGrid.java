package com.core.cbx.ui.zk.cul.grid;

import com.core.cbx.data.entity.DynamicEntity;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zul.Grid;
import org.zkoss.zul.Row;

/**
 * A grid of entity rows with read-only state, a row-number column switch, grid params, and the
 * records that its selection column has selected.
 */
public class BaseGrid extends Grid {

	private static final long serialVersionUID = 4109587712096530361L;

	private boolean readonly;
	private boolean showRowNum;
	private String gridParams;
	private String selectionModel;
	/**
	 * Kept by identity, so removing one record never drops another with equal fields.
	 */
	private final List<Object> selectedRecords = new RecordList();

	/**
	 * Records told apart by identity: each row's entity is its own record, even where two rows
	 * hold equal fields.
	 */
	private static class RecordList extends ArrayList<Object> {

		private static final long serialVersionUID = -5306218547470162843L;

		/**
		 * Compares with ==, not equals; contains and remove(Object) follow this.
		 */
		@Override
		public int indexOf(Object record) {
			for (int i = 0; i < size(); i++) {
				if (get(i) == record) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public boolean remove(Object record) {
			int i = indexOf(record);
			if (i >= 0) {
				// This is remove(int), not remove(Object), so the call does not recurse.
				remove(i);
			}
			return i >= 0;
		}
	}

	public List<Object> getSelectedRecords() {
		return selectedRecords;
	}

	/**
	 * Marks the row (and ticks its selection box), and keeps its record among the selected ones.
	 */
	public void selectRow(Row row, boolean selected) {
		// The row must be a BaseRow; any other Row throws ClassCastException.
		BaseRow r = (BaseRow) row;
		r.setSelected(selected);
		Object record = r.getData();
		// Removed first, so selecting twice keeps one entry and the record moves to the end.
		selectedRecords.remove(record);
		if (selected) {
			selectedRecords.add(record);
		}
	}

	/**
	 * Flips the row's and its entity's deleted state; a deleted row is selected, a restored one
	 * is not.
	 */
	public void toggleRowDelete(Row row) {
		BaseRow r = (BaseRow) row;
		boolean deleted = !r.isDeleted();
		r.setDeleted(deleted);
		// Only a DynamicEntity record carries the deleted flag; for any other record only the row
		// changes.
		if (r.getData() instanceof DynamicEntity) {
			((DynamicEntity) r.getData()).setDeletedEntity(deleted);
		}
		// Deleted rows join the selected records, and restored rows leave them.
		selectRow(r, deleted);
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public boolean isShowRowNum() {
		return showRowNum;
	}

	public void setShowRowNum(boolean showRowNum) {
		this.showRowNum = showRowNum;
	}

	public String getGridParams() {
		return gridParams;
	}

	public void setGridParams(String gridParams) {
		this.gridParams = gridParams;
	}

	public String getSelectionModel() {
		return selectionModel;
	}

	public void setSelectionModel(String selectionModel) {
		this.selectionModel = selectionModel;
	}
}
