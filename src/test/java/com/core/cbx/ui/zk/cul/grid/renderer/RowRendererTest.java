/*
 * Tests a group of row renderers: block rows, dashboard rows, readonly and grouped requirement
 * rows, popup requirement rows, CPM milestone rows, and the CpmSum and CpmTask cell types. Each
 * test renders entities through one renderer with ZkTestSupport helpers, then checks controls,
 * style classes, or fields the renderer writes back into the entities. The grouped renderers are
 * checked for the section.seq numbers they write into seqNo and for which columns they lock on
 * template rows. The shared store is cleared after each test because the CPM tracker test stores a
 * document in it.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.CbxCombobox;
import com.core.cbx.ui.zk.cul.CbxLabel;
import com.core.cbx.ui.zk.cul.cpm.ViewCpmTrackerItemWidget;
import com.core.cbx.ui.zk.cul.dashboard.BlockDetail;
import com.core.cbx.ui.zk.cul.dashboard.DashboardBlock;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.blockGrid.BlockCell;
import com.core.cbx.ui.zk.cul.grid.blockGrid.BlockColumn;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.junit.After;
import org.junit.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zk.ui.event.SelectEvent;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Html;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vlayout;

public class RowRendererTest extends ZkTestSupport {

	@After
	public void clearStore() {
		ActionDispatcher.clearStore();
	}

	private static BlockColumn block(String id, String type, String displayType, String blockLabel) {
		// A block column whose label is its id, so a cell without a block label is captioned with
		// the id.
		BlockColumn col = new BlockColumn();
		col.setId(id);
		col.setType(type);
		col.setLabel(id);
		col.setBlockDisplayType(displayType);
		col.setBlockDisplayLabel(blockLabel);
		return col;
	}

	@Test
	public void blockRowsSelectAndCaptionTheirCells() {
		DynamicEntity item = entity("Item", "thumbnail", "pen.png", "name", "Pen", "code", "P1", "note", "n");
		BaseGrid grid = new BaseGrid();
		// Multiple selection puts a checkbox first in each block row, followed by the thumbnail
		// image and then the cells.
		grid.setSelectionModel("multiple");
		render(grid, new BlockRowRenderer(), list(item), block("name", "Label", "NORMAL", "Item"),
				block("code", "Label", "NORMAL_WIDE", null), block("note", "Text", "PLAIN", null));
		List<Component> parts = row(grid, 0).getChildren();
		Checkbox box = (Checkbox) parts.get(0);
		assertEquals("/static/thumbnail/pen.png", ((Image) parts.get(1)).getSrc());
		BlockCell name = (BlockCell) parts.get(2);
		// A block label replaces the column label as the caption; the cell's last child shows the
		// value.
		assertEquals("Item", ((Label) name.getFirstChild()).getValue());
		assertEquals("Pen", ((CbxLabel) name.getLastChild()).getValue());
		// code has no block label, so its caption is the column label, which equals the id "code".
		assertEquals("code", ((Label) parts.get(3).getFirstChild()).getValue());
		// A PLAIN cell holds the editor directly, and editing it writes back to the entity.
		Textbox note = (Textbox) parts.get(4).getFirstChild();
		note.setValue("m");
		fire(Events.ON_CHANGE, note, null);
		assertEquals("m", item.get("note"));

		box.setChecked(true);
		fire(new CheckEvent(Events.ON_CHECK, box, true));
		assertTrue(grid.getSelectedRecords().contains(item));
		Event rowSelect = posted.get(posted.size() - 1);
		// Checking the box selects the record and posts onRowSelect as the latest posted event.
		assertEquals("onRowSelect", rowSelect.getName());

		BaseGrid plain = new BaseGrid();
		render(plain, new BlockRowRenderer(), list(entity("Item")), block("name", "Label", "NORMAL", null));
		// With no selection model and no thumbnail, the row starts directly with a BlockCell.
		assertTrue(row(plain, 0).getFirstChild() instanceof BlockCell);
	}

	@Test
	public void dashboardRowsShowThumbnailsAndDetailOfClickedRow() {
		DynamicEntity pen = entity("Item", "thumbnail", "pen.png", "itemDesc", "Blue pen");
		DynamicEntity ink = entity("Item", "thumbnail", "ink.png", "itemDesc", "Ink");
		DashboardBlock grid = new DashboardBlock();
		grid.setBlockDetail(new BlockDetail());
		render(grid, new DashboardBlockRowRenderer(), list(pen, ink));
		Image thumb = (Image) row(grid, 0).getFirstChild();
		// The thumbnail is 81px wide and takes its tooltip from itemDesc.
		assertEquals("81px", thumb.getWidth());
		assertEquals("Blue pen", thumb.getTooltiptext());
		fire(new MouseEvent(Events.ON_CLICK, row(grid, 0)));
		assertSame(pen, grid.getBlockDetail().getData());
		// A clicked row's entity becomes the detail's data, and the row is marked active.
		assertEquals("dashboard-row-active", row(grid, 0).getSclass());
		fire(new MouseEvent(Events.ON_CLICK, row(grid, 1)));
		assertSame(ink, grid.getBlockDetail().getData());
		assertEquals("Ink", ((Label) grid.getBlockDetail().getLastChild()).getValue());
		// A click on another row moves both the detail and the active class, clearing the class on
		// the first row.
		assertNull(row(grid, 0).getSclass());
		assertEquals("dashboard-row-active", row(grid, 1).getSclass());
	}

	@Test
	public void readonlyRowRenderNumbersAndHidesSeverities() {
		DynamicEntity fromTemplate = entity("Req", "sectionName", "B", "testItem", "t1", "seq", "1", "remark", "r",
				"isFromTemplate", true, "isCriticalShown", true, "critical", true);
		DynamicEntity own = entity("Req", "sectionName", "A", "testItem", "t2", "seq", "1", "remark", "s",
				"isMajorShown", true);
		BaseColumn[] cols = { column("rowNum", "GRIDROWNUM"), column("testItem", "Text"), column("seq", "Text"),
				column("remark", "Text"), column("critical", "Checkbox"), column("major", "Checkbox"), column("minor", "Checkbox") };
		BaseGrid grid = render(new BaseGrid(), new ReadonlyRowRender(), list(fromTemplate, own), cols);
		// seqNo is section number and seq joined by a dot; section A rows get 1 and section B rows
		// get 2, even though the B row is listed first.
		assertEquals("2.1", fromTemplate.get("seqNo"));
		assertEquals("1.1", own.get("seqNo"));
		assertTrue(control(grid, 0, 1) instanceof CbxLabel);
		assertTrue(control(grid, 0, 2) instanceof CbxLabel);
		// On the template row, testItem and seq turn into labels while remark stays a textbox.
		assertTrue(control(grid, 0, 3) instanceof Textbox);
		// The non-template row keeps testItem editable.
		assertTrue(control(grid, 1, 1) instanceof Textbox);
		assertTrue(control(grid, 0, 4) instanceof Checkbox);
		assertNull(control(grid, 0, 5));
		// A severity checkbox appears only where its is...Shown flag is true: critical in row 0,
		// major in row 1.
		assertNull(control(grid, 1, 4));
		assertTrue(control(grid, 1, 5) instanceof Checkbox);
		// Labels replace controls per row, so the columns' own readonly flags stay false.
		assertFalse(cols[1].isReadonly() || cols[2].isReadonly());
	}

	@Test
	public void groupRowRenderersNumberRowsAndLockTemplateColumns() {
		DynamicEntity first = entity("Req", "sectionName", "S1", "description", "d1", "seq", "1", "note", "a",
				"isFromTemplate", true);
		DynamicEntity second = entity("Req", "sectionName", "S1", "description", "d2", "seq", "2", "note", "b");
		BaseColumn[] cols = { column("sel", "GRIDSELECTION"), column("description", "Text"), column("seq", "Text"),
				column("note", "Text") };
		BaseGrid inspect = render(new BaseGrid(), new InspectReportRequirementGroupRowRenderer(), list(first, second), cols);
		assertEquals("1.1", first.get("seqNo"));
		// Both rows are in S1, so they are numbered 1.1 and 1.2 by seq.
		assertEquals("1.2", second.get("seqNo"));
		// The inspect renderer locks seq on the template row but leaves note editable, and the
		// second row's description remains a textbox.
		assertTrue(control(inspect, 0, 2) instanceof CbxLabel);
		assertTrue(control(inspect, 0, 3) instanceof Textbox);
		assertTrue(control(inspect, 1, 1) instanceof Textbox);

		first.remove("seqNo");
		second.put("sectionName", "S0");
		BaseColumn[] auditCols = { column("sel", "GRIDSELECTION"), column("description", "Text"), column("seq", "Text"),
				column("note", "Text") };
		BaseGrid audit = render(new BaseGrid(), new FactAuditGroupRowRenderer(), list(first, second), auditCols);
		// second now sits in S0, which numbers as section 1, so first moves to 2.1 and second's
		// old seqNo is overwritten with 1.1.
		assertEquals("2.1", first.get("seqNo"));
		assertEquals("1.1", second.get("seqNo"));
		assertTrue(control(audit, 0, 1) instanceof CbxLabel);
		// Unlike the inspect renderer, the audit renderer also locks description on the template
		// row.
		assertTrue(control(audit, 0, 2) instanceof CbxLabel);
		assertTrue(control(audit, 0, 3) instanceof Textbox);
		assertFalse(auditCols[1].isReadonly());
	}

	@Test
	public void popupRequirementRowsSplitLineage() {
		// The lineage is split on "/" and "%2F" inside a part becomes "/":
		// Sports/Tennis%2FSquash/Racket gives category Sports, type Tennis/Squash, description
		// Racket.
		DynamicEntity three = entity("Req", "hclFullLineageName", "Sports/Tennis%2FSquash/Racket");
		DynamicEntity two = entity("Req", "hclFullLineageName", "Sports/Golf");
		DynamicEntity one = entity("Req", "hclFullLineageName", "Sports");
		DynamicEntity none = entity("Req", "type", "Own");
		BaseGrid grid = render(new BaseGrid(), new PopupRequirementGridRowRenderer(), list(three, two, one, none),
				column("category", "Label"), column("type", "Label"), column("description", "Label"));
		assertEquals("Tennis/Squash", three.get("type"));
		assertEquals("Racket", ((Label) control(grid, 0, 2)).getValue());
		assertEquals("Golf", two.get("type"));
		// With two parts the description is set to the empty string.
		assertEquals("", two.get("description"));
		assertEquals("Sports", ((Label) control(grid, 2, 0)).getValue());
		// With one part only category is filled, and type becomes the empty string.
		assertEquals("", one.get("type"));
		// A row without lineage keeps its own type value.
		assertEquals("Own", ((Label) control(grid, 3, 1)).getValue());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void cpmMilestoneRowsStyleTaskStatusAndRefNo() {
		DynamicEntity approved = entity("Status", "code", "approved", "name", "Approved");
		DynamicEntity pending = entity("Status", "code", "pending", "name", "Pending");
		DynamicEntity task = entity("CpmTask", "isShadow", true, "taskName", "Sample", "colorCode", "late",
				"status", approved, "refNoColumnValue", "<b>R1</b>");
		DynamicEntity waived = entity("CpmTask", "taskName", "Fit", "colorCode", "waived");
		BaseColumn selection = column("cpmTasks-SEL-COL", "GRIDSELECTION");
		BaseColumn status = column("status", "Dropdown");
		status.setStore(list(approved, pending));
		status.setFormat("{name}");
		status.setComboKey("$entity");
		BaseGrid grid = render(new BaseGrid(), new CpmMilestonesRowRenderer(), list(task, waived), selection,
				column("taskName", "Label"), status, column("actualEnd", "Date"), column("refNo", "Label"));

		// The selection column with this id is hidden by the renderer.
		assertFalse(selection.isVisible());
		assertEquals("cbx-row-shadow", row(grid, 0).getSclass());
		// The task-name cell's class ends with the task's colorCode, here "late".
		assertTrue(cell(grid, 0, 1).getSclass().endsWith("cpm-milestone-detail-task-name late"));
		assertTrue(cell(grid, 0, 2).getSclass().contains("cpm-milestone-detail-window-general-row"));
		// A waived colorCode styles the whole row instead of the task-name cell.
		assertEquals("cpm-milestone-detail-window-waived-row", row(grid, 1).getSclass());
		Datebox actualEnd = control(grid, 0, 3);
		// With status approved, the actualEnd date is styled as mandatory.
		assertTrue(actualEnd.getSclass().contains("cpm-milestone-detail-mandatory-label"));
		CbxCombobox statusBox = control(grid, 0, 2);
		((ListModelList<Object>) statusBox.getModel()).clearSelection();
		((ListModelList<Object>) statusBox.getModel()).addToSelection(pending);
		fire(new SelectEvent<Component, Object>(Events.ON_SELECT, statusBox, new java.util.HashSet<Component>()));
		// Selecting pending removes the mandatory style, so the status listener restyles
		// actualEnd.
		assertFalse(StringUtils.contains(actualEnd.getSclass(), "cpm-milestone-detail-mandatory-label"));
		// refNoColumnValue is set as raw HTML content, so its tags are kept.
		assertEquals("<b>R1</b>", ((Html) cell(grid, 0, 4).getLastChild().getFirstChild()).getContent());
		assertEquals(1, cell(grid, 0, 1).getChildren().size());
	}

	@Test
	public void cpmSumStacksOtherVisibleColumns() {
		DynamicEntity item = entity("Item", "name", "Pen", "desc", "A pen with a very long description", "code", "P1");
		BaseColumn hidden = column("code", "Label");
		hidden.setVisible(false);
		BaseGrid grid = render(list(item), column("name", "Label"), column("desc", "Label"), hidden,
				column("cpmSum", "CpmSum"), column("thumbnail", "Label"));
		Vlayout sum = control(grid, 0, 3);
		// The CpmSum cell stacks two labels here, the last being desc; the hidden code column is
		// defined to check the stacking.
		assertEquals(2, sum.getChildren().size());
		CbxLabel desc = (CbxLabel) sum.getLastChild();
		// The stacked desc label is limited to 20 characters.
		assertEquals(20, desc.getMaxlength());
		// Stacking adds no cells: the row still has one per column, five in all.
		assertEquals(5, row(grid, 0).getChildren().size());
	}

	@Test
	public void cpmTaskShowsTrackerOfStoredDoc() {
		// The stored document's id is what an item's cpmDocId refers to.
		DynamicEntity doc = entity("CpmDoc", "id", "CPM-1", "cpmTasks", list(entity("CpmTask", "taskName", "Sample", "status", "done")));
		ActionDispatcher.store(doc);
		DynamicEntity tracked = entity("Item", "cpmDocId", "CPM-1");
		DynamicEntity untracked = entity("Item");
		BaseGrid grid = render(list(tracked, untracked), column("cpmTask", "CpmTask"));
		ViewCpmTrackerItemWidget widget = control(grid, 0, 0);
		// The tracked item receives the same task list instance held by the document.
		assertSame(doc.get("cpmTasks"), tracked.get("cpmTasks"));
		assertEquals("Sample", ((Label) widget.getFirstChild().getFirstChild()).getValue());
		// An item without cpmDocId gets no tracker widget.
		assertNull(control(grid, 1, 0));
	}
}
