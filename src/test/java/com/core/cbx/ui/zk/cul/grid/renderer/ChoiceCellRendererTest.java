/*
 * Drives the choice cell renderers (radio, radio group, dropdown, selection popup, hierarchy
 * picker and several module-specific variants) through a rendered grid. Each test checks what each
 * control shows and what it writes back into the row entity. Each test builds columns, renders
 * rows, takes the control out of a cell, fires ZK events at it and then inspects the entity.
 * fillStore seeds ActionDispatcher's store with a hierarchy and two colorView records before every
 * test, and clearStore empties it afterwards; the hierarchy and selection tests rely on that
 * order. Most tests then render the same column readonly to check the display-only form.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.DynamicRefEntityProxy;
import com.core.cbx.ui.zk.action.UIAction;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.cul.CbxCombobox;
import com.core.cbx.ui.zk.cul.CbxLabel;
import com.core.cbx.ui.zk.cul.HclGroup;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.selection.Selectionbox;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Radiogroup;
import org.zkoss.zul.Window;

public class ChoiceCellRendererTest extends ZkTestSupport {

	/**
	 * Shared records returned by UnitsAction; tests compare against them with assertSame, so they
	 * must stay single instances.
	 */
	static final DynamicEntity PIECE = entity("Unit", "code", "PC", "name", "Piece");
	static final DynamicEntity BOX = entity("Unit", "code", "BX", "name", "Box");
	/**
	 * Number of UnitsAction runs. It is static because the action is named by class, so the test
	 * never holds the instance that runs.
	 */
	static int unitLoads;

	/** A dropdown store action that counts its runs. */
	public static class UnitsAction implements UIAction {
		@Override
		public Object execute(String actionParams, Map<String, Object> context) {
			// Each run raises the counter, so a test can tell whether the dropdown store was
			// fetched once per grid or once per row.
			unitLoads++;
			return Arrays.asList(PIECE, BOX);
		}
	}

	@Before
	public void fillStore() {
		// Reset before each test because the static count would otherwise carry over from earlier
		// tests.
		unitLoads = 0;
		DynamicEntity sports = entity("HclNode", "id", "n1", "name", "Sports", "nodeLevel", 1);
		// Two-level hierarchy named Category; the Tennis node points to Sports through parentId.
		DynamicEntity tennis = entity("HclNode", "id", "n2", "name", "Tennis", "nodeLevel", 2, "parentId", "n1");
		ActionDispatcher.store(entity("Hcl", "name", "Category", "nodes", list(sports, tennis)));
		// colorView records for the selection tests; their family values let viewParams filter
		// them, so family=warm leaves only Red.
		ActionDispatcher.store(entity("colorView", "code", "RD", "name", "Red", "family", "warm"));
		ActionDispatcher.store(entity("colorView", "code", "BL", "name", "Blue", "family", "cold"));
	}

	@After
	public void clearStore() {
		// Empties the store so records seeded here do not reach the next test.
		ActionDispatcher.clearStore();
	}

	/**
	 * Dropdown column that shows each record by its name field; with comboKey $entity the tests
	 * expect the chosen record itself to be written into the row.
	 */
	private static BaseColumn dropdown(String id) {
		BaseColumn col = column(id, "Dropdown");
		col.setFormat("{name}");
		col.setComboKey("$entity");
		return col;
	}

	@Test
	public void radioRowsShareOneGroupAndWriteTrue() {
		DynamicEntity first = entity("Line", "main", Boolean.TRUE);
		DynamicEntity second = entity("Line");
		BaseColumn main = column("main", "Radio");
		BaseGrid grid = render(list(first, second), main);
		Radio a = control(grid, 0, 0);
		Radio b = control(grid, 1, 0);
		// Every row's Radio joins the one Radiogroup kept on the column under RADIOGROUP, so the
		// radios of all rows are mutually exclusive.
		assertSame(main.getAttribute("RADIOGROUP"), a.getRadiogroup());
		assertSame(a.getRadiogroup(), b.getRadiogroup());
		assertTrue(a.isChecked());
		// Checking the second row writes Boolean.TRUE into that row's own entity.
		fire(new CheckEvent(Events.ON_CHECK, b, true));
		assertEquals(Boolean.TRUE, second.get("main"));

		// In a readonly grid the plain Radio renderer still draws the radio, but disabled.
		BaseGrid readonly = renderReadonly(list(first), column("main", "Radio"));
		assertTrue(((Radio) control(readonly, 0, 0)).isDisabled());
	}

	@Test
	public void popupInheritDefaultRadioChecksFirstRowEvenReadonly() {
		DynamicEntity first = entity("Line");
		DynamicEntity second = entity("Line");
		BaseColumn inherit = column("inherit", "Radio");
		// Renderer chosen by class name; with no row holding a value it checks the first row's
		// radio.
		inherit.setRenderer(PopupInheritDefaultRadioCellRenderer.class.getName());
		BaseGrid editable = render(list(first, second), inherit);
		assertTrue(((Radio) control(editable, 0, 0)).isChecked());
		// The first row receives TRUE only after posted events are processed, not during
		// rendering.
		firePosted();
		assertEquals(Boolean.TRUE, first.get("inherit"));

		DynamicEntity copy = entity("Line");
		BaseColumn readonlyCol = column("inherit", "Radio");
		readonlyCol.setRenderer(PopupInheritDefaultRadioCellRenderer.class.getName());
		// Readonly is set on the grid itself here; unlike the plain Radio, this renderer leaves
		// the radio enabled and still writes a checked choice.
		BaseGrid grid = new BaseGrid();
		grid.setReadonly(true);
		render(grid, new GenericRowRenderer(), list(entity("Line"), copy), readonlyCol);
		Radio radio = control(grid, 1, 0);
		assertFalse(radio.isDisabled());
		radio.setChecked(true);
		fire(new CheckEvent(Events.ON_CHECK, radio, true));
		assertEquals(Boolean.TRUE, copy.get("inherit"));
	}

	@Test
	public void radioGroupLabelsOptionsAndWritesChoice() {
		DynamicEntity line = entity("Line", "status", "B");
		BaseColumn status = column("status", "RadioGroup");
		// Comma-separated options; each value becomes one Radio, in order.
		status.setData("A,B");
		// labelKey prefixes each option, giving labels such as lbl.docStatus.A.
		status.setAttribute("labelKey", "lbl.docStatus");
		BaseGrid grid = render(list(line), status);
		Radiogroup group = control(grid, 0, 0);
		List<Radio> radios = group.getItems();
		assertEquals("lbl.docStatus.A", radios.get(0).getLabel());
		// The stored value B checks the second option.
		assertTrue(radios.get(1).isChecked());
		fire(new CheckEvent(Events.ON_CHECK, radios.get(0), true));
		assertEquals("A", line.get("status"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void dropdownLoadsStoreOnceAndCascades() {
		DynamicEntity red = entity("Color", "code", "RD", "name", "Red", "family", "warm");
		DynamicEntity blue = entity("Color", "code", "BL", "name", "Blue", "family", "cold");
		DynamicEntity warm = entity("Family", "code", "warm", "name", "Warm");
		DynamicEntity cold = entity("Family", "code", "cold", "name", "Cold");
		DynamicEntity line = entity("Line", "family", warm, "color", red);
		BaseColumn family = dropdown("family");
		family.setStore(list(warm, cold));
		// setCascade names the color column as the one that depends on this family column.
		family.setCascade("color");
		BaseColumn color = dropdown("color");
		color.setStore(list(red, blue));
		// cascadeExpr family=family.code keeps only color records whose family equals the row
		// family's code; for the warm row that leaves Red alone.
		color.setCascadeExpr("family=family.code");
		BaseColumn unit = dropdown("unit");
		// The store comes from running UnitsAction instead of from a fixed list.
		unit.setUiAction(UnitsAction.class.getName());
		BaseGrid grid = render(list(line, entity("Line")), family, color, unit);

		// Two rows were rendered but the action ran once, so by default the fetched store is
		// shared by all rows of the column.
		assertEquals(1, unitLoads);
		CbxCombobox colorBox = control(grid, 0, 1);
		// The instanceof guard turns a model of another kind into null, which fails the comparison
		// instead of throwing ClassCastException.
		assertEquals(Arrays.asList(red), colorBox.getModel() instanceof ListModelList ? (List<Object>) colorBox.getModel() : null);
		assertEquals("Red", colorBox.getValue());

		// Moving the model selection to Cold and firing onSelect writes Cold into the row, clears
		// the dependent color value and refilters the color box to Blue with empty text.
		CbxCombobox familyBox = control(grid, 0, 0);
		((ListModelList<Object>) familyBox.getModel()).clearSelection();
		((ListModelList<Object>) familyBox.getModel()).addToSelection(cold);
		fire(Events.ON_SELECT, familyBox, null);
		assertSame(cold, line.get("family"));
		assertNull(line.get("color"));
		assertEquals(Arrays.asList(blue), (List<Object>) colorBox.getModel());
		assertEquals("", colorBox.getValue());

		// loadDDSEachTime=true runs the action for each row, so two more rows raise the count from
		// 1 to 3.
		unit.setActionParams("loadDDSEachTime=true");
		render(list(line, entity("Line")), unit);
		assertEquals(3, unitLoads);
		line.put("unit", BOX);
		// The readonly render draws a label formatted with {name}, so BOX shows as Box.
		BaseGrid readonly = renderReadonly(list(line), unit);
		assertEquals("Box", ((CbxLabel) control(readonly, 0, 0)).getValue());
	}

	@Test
	public void partTypeDropdownChoosesAndLocksFromPartyTypeShowingReadonlyFormat() {
		// fromPartyType is Box and partyType is unset; the second row already holds PIECE and the
		// third has neither field.
		DynamicEntity open = entity("Party", "fromPartyType", "Box");
		DynamicEntity set = entity("Party", "fromPartyType", "Box", "partyType", PIECE);
		BaseColumn type = dropdown("partyType");
		type.setUiAction(UnitsAction.class.getName());
		type.setRenderer(PartTypeDropdownCellRenderer.class.getName());
		// readonlyFormat supplies the text of a locked combo, giving Box (locked).
		type.setAttribute("readonlyFormat", "{name} (locked)");
		BaseGrid grid = render(list(open, set, entity("Party")), type);
		CbxCombobox chosen = control(grid, 0, 0);
		// A row with fromPartyType gets the matching unit written and its combo disabled; an
		// existing value is kept and still locked, and a row without fromPartyType stays editable.
		assertTrue(chosen.isDisabled());
		assertSame(BOX, open.get("partyType"));
		assertEquals("Box (locked)", chosen.getValue());
		assertTrue(((CbxCombobox) control(grid, 1, 0)).isDisabled());
		assertSame(PIECE, set.get("partyType"));
		assertFalse(((CbxCombobox) control(grid, 2, 0)).isDisabled());
	}

	/**
	 * Selection column over the colorView records seeded in fillStore, each shown by its name.
	 */
	private static BaseColumn selection(String id) {
		BaseColumn col = column(id, "Selection");
		col.setFormat("{name}");
		col.setAttribute("viewName", "colorView");
		return col;
	}

	@Test
	public void selectionPicksViewRecordsAndWritesThemBack() {
		DynamicEntity line = entity("Line");
		BaseColumn colors = selection("colors");
		// Only records matching family=warm are offered, so the popup list holds Red alone.
		colors.setAttribute("viewParams", "family=warm");
		colors.setAttribute("winTitle", "Colors");
		colors.setAttribute("limit", "1");
		colors.setExtraParams("Selection.closeAllPopup=true&selectionFreeText=true");
		BaseGrid grid = render(list(line), colors);
		Selectionbox box = control(grid, 0, 0);
		// The second child of the Selectionbox opens the popup, which is appended as its last
		// child; the popup's second child is the record list.
		fire(Events.ON_CLICK, (Component) box.getChildren().get(1), null);
		Popup popup = (Popup) box.getLastChild();
		Listbox records = (Listbox) popup.getChildren().get(1);
		assertEquals(1, records.getItemCount());
		assertEquals("Red", records.getItemAtIndex(0).getLabel());
		records.setSelectedIndex(0);
		// Clicking the popup's last child confirms the choice; the write to the row is posted, so
		// firePosted runs before the checks.
		fire(Events.ON_CLICK, popup.getLastChild(), null);
		firePosted();
		// The field receives a list of entities, and the box's first child, a Label, shows their
		// formatted text.
		assertEquals("Red", ((List<DynamicEntity>) line.get("colors")).get(0).get("name"));
		assertEquals("Red", ((Label) box.getFirstChild()).getValue());

		BaseGrid readonly = renderReadonly(list(line), colors);
		assertEquals("Red", ((CbxLabel) control(readonly, 0, 0)).getValue());
	}

	@Test
	public void cpmDisplayFieldShowsStoredValueAndNeedsApplyModuleBeforePopup() throws Exception {
		DynamicEntity doc = entity("Color", "code", "RD");
		// The ref field holds a proxy; after rendering the test expects the wrapped entity itself
		// in its place.
		DynamicEntity field = entity("DisplayField", "displayValue", "Red", "ref", new DynamicRefEntityProxy(doc));
		BaseColumn display = selection("field");
		display.setRenderer(CpmDisplayFieldCellRenderer.class.getName());
		BaseGrid grid = new BaseGrid();
		BaseFormComposer composer = new BaseFormComposer();
		composer.setDatasource(entity("CpmTempl"));
		// The renderer finds the form composer through the grid attribute composer; its datasource
		// is a bare CpmTempl record.
		grid.setAttribute("composer", composer);
		// The second row's field is a plain colorView record without displayValue, and its name is
		// shown instead.
		List<DynamicEntity> rows = list(entity("Display", "field", field), entity("Display", "field", entity("colorView", "name", "Blue")));
		render(grid, new GenericRowRenderer(), rows, display);

		assertSame(doc, field.get("ref"));
		Selectionbox box = control(grid, 0, 0);
		assertEquals("Red", ((Label) box.getFirstChild()).getValue());
		assertEquals("Blue", ((Label) ((Selectionbox) control(grid, 1, 0)).getFirstChild()).getValue());
		assertEquals("Red", ((CbxLabel) control(renderReadonly(rows, display), 0, 0)).getValue());
		// The renderer gives the box the view parameters mode=standard.
		assertEquals("mode=standard", box.getViewParams());
		// With no apply module chosen on the template, opening the popup only sends an information
		// message and appends no Popup.
		fire(Events.ON_CLICK, (Component) box.getChildren().get(1), null);
		assertTrue(responses.get(0).contains("Information: Please select what the template applies to first."));
		assertFalse(box.getLastChild() instanceof Popup);
	}

	@Test
	public void cpmHyperlinkKeySetsKeyAndReloadsGrid() throws Exception {
		// hyperlinkKey holds a field id, which the renderer wraps into a hyperlinkKeyEntity
		// carrying that fieldId.
		DynamicEntity field = entity("Display", "hyperlinkKey", "code");
		BaseColumn key = selection("hyperlinkKeyEntity");
		key.setAttribute("viewParams", "module=color");
		key.setRenderer(CpmHyperlinkKeyCellRenderer.class.getName());
		// Collects every component the binder is asked to reload.
		final List<Component> loaded = new java.util.ArrayList<Component>();
		BaseGrid grid = new BaseGrid();
		Window win = new Window();
		win.appendChild(grid);
		// This composer hands out a binder whose loadComponent only records its argument, so the
		// test can see which component the renderer reloads.
		BaseFormComposer composer = new BaseFormComposer() {
			@Override
			public AnnotateDataBinder getBinder() {
				return new AnnotateDataBinder(grid) {
					@Override
					public void loadComponent(Component comp) {
						loaded.add(comp);
					}
				};
			}
		};
		grid.setAttribute("composer", composer);
		render(grid, new GenericRowRenderer(), list(field), key);

		assertEquals("code", ((DynamicEntity) field.get("hyperlinkKeyEntity")).get("fieldId"));
		Selectionbox box = control(grid, 0, 0);
		// The renderer appends locale and domainId parameters to the column's viewParams.
		assertEquals("module=color&locale=en_US&domainId=DEMO", box.getViewParams());
		// Choosing a field updates hyperlinkKey and its wrapping entity, then reloads the whole
		// grid exactly once.
		fire(Events.ON_CHANGE, box, entity("Field", "fieldId", "name"));
		assertEquals("name", field.get("hyperlinkKey"));
		assertEquals("name", ((DynamicEntity) field.get("hyperlinkKeyEntity")).get("fieldId"));
		assertEquals(Arrays.asList(grid), loaded);
		// A null choice sets the key to an empty string and removes the entity.
		fire(Events.ON_CHANGE, box, null);
		assertEquals("", field.get("hyperlinkKey"));
		assertNull(field.get("hyperlinkKeyEntity"));
	}

	@Test
	public void hclGroupLoadsHierarchyAndWritesChosenNode() {
		DynamicEntity line = entity("Line", "category", entity("HclNode", "id", "n1", "name", "Sports"));
		BaseColumn category = column("categoryName", "HclGroup");
		category.setData("Category");
		// data names the stored Category hierarchy, and mapping sends the chosen node to the
		// category field instead of the column id categoryName.
		category.setMapping("category");
		BaseGrid grid = render(list(line), category);
		HclGroup hcl = control(grid, 0, 0);
		// The first child of the HclGroup is its picker, which lists both nodes of the hierarchy.
		Combobox picker = (Combobox) hcl.getFirstChild();
		assertEquals(2, picker.getItemCount());
		assertEquals("Sports", picker.getValue());
		picker.setSelectedIndex(1);
		// The choice of Tennis reaches the row only after posted events run.
		fire(Events.ON_SELECT, picker, null);
		firePosted();
		assertEquals("Tennis", ((DynamicEntity) line.get("category")).get("name"));

		BaseGrid readonly = renderReadonly(list(line), category);
		// In a readonly grid the HclGroup is kept, but its picker is disabled.
		assertTrue(((Combobox) ((HclGroup) control(readonly, 0, 0)).getFirstChild()).isDisabled());
	}

	@Test
	public void defaultRendererDrawsChoiceTypes() {
		DynamicEntity line = entity("Line", "main", Boolean.FALSE, "status", "A", "unit", PIECE);
		BaseColumn main = column("main", "Radio");
		BaseColumn status = column("status", "RadioGroup");
		status.setData("A,B");
		BaseColumn unit = dropdown("unit");
		unit.setUiAction(UnitsAction.class.getName());
		BaseColumn colors = selection("colors");
		BaseColumn category = column("category", "HclGroup");
		category.setData("Category");
		// DefaultCellRenderer on every column, to check that it handles each choice type itself.
		for (BaseColumn col : new BaseColumn[] { main, status, unit, colors, category }) {
			col.setRenderer(DefaultCellRenderer.class.getName());
		}
		BaseGrid grid = render(list(line), main, status, unit, colors, category);

		Radio radio = control(grid, 0, 0);
		radio.setChecked(true);
		fire(new CheckEvent(Events.ON_CHECK, radio, true));
		assertEquals(Boolean.TRUE, line.get("main"));
		List<Radio> options = ((Radiogroup) control(grid, 0, 1)).getItems();
		assertTrue(options.get(0).isChecked());
		options.get(1).setChecked(true);
		fire(new CheckEvent(Events.ON_CHECK, options.get(1), true));
		assertEquals("B", line.get("status"));
		CbxCombobox units = control(grid, 0, 2);
		assertEquals("Piece", units.getValue());
		((ListModelList<Object>) units.getModel()).addToSelection(BOX);
		((ListModelList<Object>) units.getModel()).removeFromSelection(PIECE);
		// Swapping the model selection from PIECE to BOX and firing onSelect writes BOX into the
		// row.
		fire(Events.ON_SELECT, units, null);
		assertSame(BOX, line.get("unit"));
		Selectionbox box = control(grid, 0, 3);
		// On onChange the Selectionbox writes its current values into the row.
		box.setValues(list(BOX));
		fire(Events.ON_CHANGE, box, null);
		assertEquals(list(BOX), line.get("colors"));
		HclGroup hcl = control(grid, 0, 4);
		// The HclGroup takes the chosen node from the event data, PIECE here, and writes that
		// record into the row.
		fire(Events.ON_CHANGE, hcl, PIECE);
		assertSame(PIECE, line.get("category"));
	}
}
