/*
 * Tests that RequirementGridRowRenderer, driven by the grid's gridParams string, fills category
 * levels, codelist books, value types and a type-dependent value cell in each requirement row. A
 * fixed store of codelists, an HclNode and a formatting profile is loaded before each test and
 * cleared after it. Rows that carry an hclNode take their books and type from the node's fields;
 * rows without one use their own fields. Each grid is attached to the main window so that its
 * bindings load, and its value column uses DefaultCellRenderer.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.DynamicEntityImp;
import com.core.cbx.ui.zk.cul.CbxCombobox;
import com.core.cbx.ui.zk.cul.CbxLabel;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.SelectEvent;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Decimalbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Textbox;

public class RequirementGridRowRendererTest extends ZkTestSupport {

	/**
	 * Read by the tests as follows: hclNode lists the level fields, dataType names the type field,
	 * dropdown names the unit column, bookNameFieldIds maps each book field to its column,
	 * dynamicColumn names the value column, and binding maps each value type to the field the
	 * value cell edits.
	 */
	private static final String GRID_PARAMS = "hclNode=category,subCategory&dataType=valueType&dropdown=unit"
			+ "&bookNameFieldIds={unitBook:(unit),valueBook:(value)}&dynamicColumn=value"
			+ "&binding={textValue:(Text|Textarea),dateValue:(Date),ddValue:(Dropdown),decValue:(Decimal)}";

	/**
	 * The SIZE/L codelist entry, kept so the selection test can check that this exact instance is
	 * written back.
	 */
	private DynamicEntity large;

	@Before
	public void fillStore() {
		codelist("UNIT", "PC", "Piece");
		large = codelist("SIZE", "L", "Large");
		codelist("SIZE", "S", "Small");
		ActionDispatcher.store(entity("HclNode", "id", "n1", "name", "Apparel", "nodeLevel", 1));
		ActionDispatcher.store(entity("FieldDefinition", "entityName", "Req", "fieldId", "decValue"));
		ActionDispatcher.store(entity("FormattingProfile", "domainId", "DEMO", "entityName", "Req", "fieldId", "decValue",
				"format", "#,##0.000", "digitAfterDecimal", 3L, "roundingMode", "DOWN"));
	}

	@After
	public void clearStore() {
		// Empties the store so that entries from one test do not leak into the next.
		ActionDispatcher.clearStore();
	}

	private static DynamicEntity codelist(String book, String code, String name) {
		DynamicEntity entry = entity("Codelist", "bookName", book, "code", code, "name", name);
		ActionDispatcher.store(entry);
		return entry;
	}

	private static DynamicEntityImp newRequirement(Object... fields) {
		// Marked as a new entity; only the dated row is built this way.
		DynamicEntityImp req = entity("Req", fields);
		req.setNewEntity(true);
		return req;
	}

	/** A requirement grid on the main window's page, so that its bindings load. */
	private BaseGrid render(String gridParams, boolean readonly, List<DynamicEntity> rows) {
		BaseGrid grid = new BaseGrid();
		grid.setGridParams(gridParams);
		grid.setReadonly(readonly);
		// Attaching to the main window before render puts the grid on a real page.
		mainWin().appendChild(grid);
		BaseColumn value = column("value", "Value");
		value.setRenderer(DefaultCellRenderer.class.getName());
		// Column indexes are 0 category, 1 subCategory, 2 unit, 3 value.
		return render(grid, new RequirementGridRowRenderer(), rows, column("category", "Label"),
				column("subCategory", "Label"), column("unit", "Dropdown"), value);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void nodeRowsFillLevelsDropdownAndDynamicDropdown() {
		DynamicEntity node = entity("HclNode", "id", "n2", "name", "Shirt", "nodeLevel", 2, "parentId", "n1",
				"custText2", "UNIT", "custText1", "SIZE", "custCodelist1", entity("Codelist", "code", "dropdown"));
		DynamicEntity req = entity("Req", "hclNode", node);
		BaseGrid grid = render(GRID_PARAMS, false, list(req));

		// The level-2 node's parentId n1 leads to the stored level-1 node, whose name fills the
		// category cell.
		assertEquals("Apparel", ((CbxLabel) control(grid, 0, 0)).getValue());
		assertEquals("Shirt", req.get("subCategory"));
		// In this data custText2 supplies the unit book, custText1 the value book, and
		// custCodelist1's code the value type.
		assertEquals("UNIT", req.get("unitBook"));
		assertEquals("Piece", ((DynamicEntity) ((ListModelList<Object>) ((CbxCombobox) control(grid, 0, 2)).getModel()).get(0)).get("name"));
		assertEquals("Dropdown", req.get("valueType"));
		assertEquals("SIZE", req.get("valueBook"));
		CbxCombobox value = control(grid, 0, 3);
		// The value cell becomes a combobox over the SIZE book, which has two entries.
		assertEquals(2, value.getModel().getSize());
		((ListModelList<Object>) value.getModel()).addToSelection(large);
		fire(new SelectEvent<Component, Object>(Events.ON_SELECT, value, new HashSet<Component>()));
		// Selecting an entry stores that same instance in ddValue, the field that binding maps to
		// Dropdown.
		assertSame(large, req.get("ddValue"));
	}

	@Test
	public void templateRowsTakeBookAndTypeFromTheirOwnFields() {
		DynamicEntity dated = newRequirement("unitBook", "UNIT", "valueType", "Date", "dateValue", new DateTime(2026, 12, 1, 0, 0, 0));
		DynamicEntity decimal = entity("Req", "valueType", "Decimal", "decValue", new BigDecimal("1.23456"));
		DynamicEntity text = entity("Req", "valueType", "Text", "textValue", "hello", "value", "hello");
		DynamicEntity sized = entity("Req", "valueType", "Dropdown", "valueBook", "SIZE");
		DynamicEntity noBook = entity("Req", "valueType", "Dropdown");
		BaseGrid grid = render(GRID_PARAMS, false, list(dated, decimal, text, sized, noBook));

		// The dated row's own unitBook UNIT gives a unit dropdown with one entry.
		assertEquals(1, ((CbxCombobox) control(grid, 0, 2)).getModel().getSize());
		Datebox date = control(grid, 0, 3);
		// The value field is filled from dateValue during render.
		assertEquals(new DateTime(2026, 12, 1, 0, 0, 0), dated.get("value"));
		// The Datebox holds the DateTime converted in the default time zone.
		assertEquals(new Date(new DateTime(2026, 12, 1, 0, 0, 0).getMilliseconds(TimeZone.getDefault())), date.getValue());
		// GregorianCalendar months start at 0, so 1 is February.
		Date chosen = new GregorianCalendar(2027, 1, 3).getTime();
		date.setValue(chosen);
		fire(Events.ON_CHANGE, date, null);
		// On change, the Datebox value is converted back to a DateTime in the default zone and
		// written to dateValue.
		assertEquals(DateTime.forInstant(chosen, TimeZone.getDefault()), dated.get("dateValue"));

		Decimalbox number = control(grid, 1, 3);
		assertEquals("#,##0.000", number.getFormat());
		assertEquals(3, number.getScale());
		// The Decimalbox takes format, scale 3 and DOWN rounding from the stored formatting
		// profile for Req.decValue.
		assertEquals(RoundingMode.DOWN.ordinal(), number.getRoundingMode());

		Textbox box = control(grid, 2, 3);
		box.setValue("bye");
		fire(Events.ON_CHANGE, box, null);
		assertEquals("bye", text.get("textValue"));

		assertEquals(2, ((CbxCombobox) control(grid, 3, 3)).getModel().getSize());
		// A Dropdown row without valueBook gets a combobox with no model, while SIZE gives two
		// entries.
		assertNull(((CbxCombobox) control(grid, 4, 3)).getModel());
	}

	@Test
	public void readonlyCellsLoadBoundValueOneWay() {
		DynamicEntity text = entity("Req", "valueType", "Text", "textValue", "hello", "value", "shown");
		BaseGrid grid = render(GRID_PARAMS, true, list(text));
		CbxLabel label = control(grid, 0, 3);
		// A readonly grid shows a label with the value field's text and keeps the bound textValue
		// in the attribute "data".
		assertEquals("shown", label.getValue());
		assertEquals("hello", label.getAttribute("data"));
	}

	@Test
	public void withoutGridParamsColumnsRenderAsUsual() {
		DynamicEntity req = entity("Req", "category", "Apparel", "value", "v");
		BaseGrid grid = render(null, false, list(req));
		assertEquals("Apparel", ((CbxLabel) control(grid, 0, 0)).getValue());
		assertTrue(control(grid, 0, 2) instanceof CbxCombobox);
		// With no gridParams the value column gets no control, while the other columns render as
		// for any grid.
		assertEquals(null, control(grid, 0, 3));
	}
}
