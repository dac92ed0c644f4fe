/*
 * Checks the cell renderer factory and GenericRowRenderer. The factory picks a renderer either by
 * type name or by class name. The row renderer builds one cell per visible column and handles
 * row-number, selection and delete columns. It also keeps the grid's selected records in step with
 * the ticks on each row. Row entities carry flags ($readonly, $seld, deleted) that the renderer
 * reads while drawing, and text cells write typed values back to the column id or to its mapping
 * path.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.zk.cul.CbxLabel;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.BaseRow;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Span;
import org.zkoss.zul.Textbox;

public class GenericRowRendererTest extends ZkTestSupport {

	@Test
	public void factoryGivesRendererByTypeOrClassName() {
		CellRendererFactory factory = CellRendererFactory.getInstance();
		// Lowercase dropdown still resolves to the dropdown renderer.
		assertTrue(factory.getCellRenderer("dropdown", null) instanceof DropdownCellRenderer);
		assertTrue(factory.getCellRenderer("Popuplink", null) instanceof PopuplinkCellRenderer);
		// Popuplink and ColorChip match exactly; other spellings fall back to the default.
		assertSame(DefaultCellRenderer.class, factory.getCellRenderer("popuplink", null).getClass());
		// A class name passed as the second argument takes precedence over the type.
		assertTrue(factory.getCellRenderer("Text", IconsRenderer.class.getName()) instanceof IconsRenderer);
		// An unknown renderer class raises UIException with code 000005.
		try {
			factory.getCellRenderer("Text", "no.such.Renderer");
			fail();
		} catch (UIException e) {
			assertEquals("000005", e.getCode());
		}
	}

	@Test
	public void rowsGetCellsSelectionAndDeleteMark() {
		DynamicEntity editable = entity("Item", "name", "Pen");
		DynamicEntity locked = entity("Item", "name", "Ink", "$readonly", true);
		DynamicEntity preselected = entity("Item", "name", "Cap", "$seld", true);
		DynamicEntity deleted = entity("Item", "name", "Nib");
		deleted.setDeletedEntity(true);
		BaseColumn rowNum = column("rowNum", "GRIDROWNUM");
		BaseColumn sel = column("sel", "GRIDSELECTION");
		BaseColumn name = column("name", "Text");
		name.setAlign("center");
		BaseGrid grid = new BaseGrid();
		// With row numbers off, the GRIDROWNUM column is hidden, and each row gets only the other
		// two cells.
		grid.setShowRowNum(false);
		render(grid, new GenericRowRenderer(), list(editable, locked, preselected, deleted), rowNum, sel, name);

		assertEquals(3, row(grid, 0).getChildren().size());
		// A cell id joins the row uuid, the column id and _CELL; the column's align turns into a
		// cbx-align- style class.
		assertEquals(row(grid, 0).getUuid() + "_name_CELL", cell(grid, 0, 2).getId());
		assertEquals("c-cell-text cbx-align-center", cell(grid, 0, 2).getSclass());
		assertFalse(rowNum.isVisible());
		assertTrue(control(grid, 0, 2) instanceof Textbox);
		// A "$readonly" row shows labels, and the shared column is editable again afterwards.
		assertTrue(control(grid, 1, 2) instanceof CbxLabel);
		assertFalse(name.isReadonly());
		// $seld preselects a row, and a deleted entity is also placed among the selected records.
		assertTrue(((BaseRow) row(grid, 2)).isSelected());
		assertTrue(grid.getSelectedRecords().contains(preselected));
		assertTrue(((BaseRow) row(grid, 3)).isDeleted());
		assertTrue(grid.getSelectedRecords().contains(deleted));

		Checkbox box = control(grid, 0, 1);
		box.setChecked(true);
		fire(new CheckEvent(Events.ON_CHECK, box, true));
		assertTrue(grid.getSelectedRecords().contains(editable));
		// A tick posts onRowSelect with the row as its data; the test reads the latest posted
		// event.
		Event rowSelect = posted.get(posted.size() - 1);
		assertEquals("onRowSelect", rowSelect.getName());
		assertSame(row(grid, 0), rowSelect.getData());

		// The last child of the selection cell is the delete mark; each click toggles deletion,
		// and undeleting also drops the record from the selection.
		Span del = (Span) cell(grid, 0, 1).getLastChild();
		fire(new MouseEvent(Events.ON_CLICK, del));
		assertTrue(editable.isDeletedEntity());
		fire(new MouseEvent(Events.ON_CLICK, del));
		assertFalse(((BaseRow) row(grid, 0)).isDeleted());
		assertFalse(grid.getSelectedRecords().contains(editable));
	}

	/**
	 * Sets the checkbox in column 0 of a row and fires the matching check event, as a user click
	 * would.
	 */
	private static void tick(BaseGrid grid, int row, boolean checked) {
		Checkbox box = control(grid, row, 0);
		box.setChecked(checked);
		fire(new CheckEvent(Events.ON_CHECK, box, checked));
	}

	@Test
	public void rowsWithEqualFieldsAreSelectedApart() {
		// Two entities with identical fields; the selection must still tell them apart, so
		// unticking the first leaves exactly the second.
		DynamicEntity first = entity("Item");
		DynamicEntity second = entity("Item");
		BaseGrid grid = render(list(first, second), column("sel", "GRIDSELECTION"));
		tick(grid, 0, true);
		tick(grid, 1, true);
		assertEquals(2, grid.getSelectedRecords().size());
		tick(grid, 0, false);
		assertEquals(1, grid.getSelectedRecords().size());
		assertSame(second, grid.getSelectedRecords().get(0));
		assertFalse(grid.getSelectedRecords().contains(first));
	}

	@Test
	public void selectedRowStaysTickedWhenRenderedAgain() {
		List<DynamicEntity> rows = list(entity("Item", "name", "Pen"), entity("Item", "name", "Ink"));
		BaseGrid grid = render(rows, column("sel", "GRIDSELECTION"));
		tick(grid, 1, true);
		// The same list is set again as a new model and redrawn; the row ticked before comes back
		// ticked and the other does not.
		grid.setModel(new ListModelList<Object>(rows));
		grid.renderAll();
		assertTrue(((BaseRow) row(grid, 1)).isSelected());
		assertTrue(((Checkbox) control(grid, 1, 0)).isChecked());
		assertFalse(((Checkbox) control(grid, 0, 0)).isChecked());
	}

	@Test
	public void textCellWritesTypingIntoMappingOrId() {
		DynamicEntity item = entity("Item", "name", "Pen", "supplier", entity("Supplier", "name", "ACME"));
		BaseColumn name = column("name", "Text");
		BaseColumn supplier = column("supplierName", "Text");
		// The mapping supplier.name sends typing into the nested supplier entity instead of a
		// field named supplierName.
		supplier.setMapping("supplier.name");
		BaseGrid grid = render(list(item), name, supplier);

		Textbox nameBox = control(grid, 0, 0);
		assertEquals("Pen", nameBox.getValue());
		nameBox.setValue("Pencil");
		fire(Events.ON_CHANGE, nameBox, null);
		assertEquals("Pencil", item.get("name"));

		Textbox supplierBox = control(grid, 0, 1);
		supplierBox.setValue("Acme Ltd");
		fire(Events.ON_CHANGE, supplierBox, null);
		assertEquals("Acme Ltd", ((Map<?, ?>) item.get("supplier")).get("name"));
	}

	@Test
	public void readonlyTextCellShowsLabel() {
		BaseColumn name = column("name", "Text");
		BaseGrid grid = new BaseGrid();
		// Readonly set on the grid turns text cells into labels.
		grid.setReadonly(true);
		render(grid, new GenericRowRenderer(), list(entity("Item", "name", "Pen")), name);
		assertEquals("Pen", ((CbxLabel) control(grid, 0, 0)).getValue());
	}

	@Test
	public void defaultRendererHidesBlankTypeAndDrawsTextAndLabel() {
		DynamicEntity item = entity("Item", "name", "Pen", "code", "P1");
		// A column with no type is hidden by the default renderer.
		BaseColumn blank = column("hidden", null);
		blank.setRenderer(DefaultCellRenderer.class.getName());
		BaseColumn text = column("name", "Text");
		text.setRenderer(DefaultCellRenderer.class.getName());
		BaseColumn label = column("code", "Label");
		label.setRenderer(DefaultCellRenderer.class.getName());
		BaseGrid grid = render(list(item), blank, text, label);

		assertFalse(blank.isVisible());
		Textbox box = control(grid, 0, 1);
		box.setValue("Quill");
		fire(Events.ON_CHANGE, box, null);
		assertEquals("Quill", item.get("name"));
		assertEquals("P1", ((CbxLabel) control(grid, 0, 2)).getValue());
	}
}
