/*
 * Checks the input and label cell renderers. Each test renders rows, reads the control in a cell,
 * changes it, fires the change event and checks the value written into the entity. Many tests then
 * render readonly to check the label text. Column settings such as format, scale, rounding mode,
 * cell width and formatter class are set before rendering and are expected to reach the control or
 * the label. The last test sends the same types through DefaultCellRenderer.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.CbxLabel;
import com.core.cbx.ui.zk.cul.Password;
import com.core.cbx.ui.zk.cul.Textarea;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.renderer.CbxPatternLabelRenderer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Decimalbox;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.Longbox;

public class InputCellRendererTest extends ZkTestSupport {

	/**
	 * Calendar months count from zero, so month 11 matches the one-based 12 in the DateTime values
	 * below, and both compare equal to this Date.
	 */
	private static final Date DAY = new GregorianCalendar(2026, 11, 1, 9, 30).getTime();

	/**
	 * Reads the text of the label a cell holds.
	 */
	private static String label(BaseGrid grid, int row, int col) {
		return ((Label) control(grid, row, col)).getValue();
	}

	@Test
	public void passwordAndTextareaWriteBack() {
		DynamicEntity user = entity("User", "password", "secret", "note", "hello");
		BaseColumn password = column("password", "Password");
		BaseColumn note = column("note", "Textarea");
		// A 200px cell width yields a Textarea 183px wide.
		note.setCellWidth("200px");
		BaseGrid grid = render(list(user, entity("User")), password, note);

		Password box = control(grid, 0, 0);
		assertEquals("password", box.getType());
		box.setValue("s3cret");
		fire(Events.ON_CHANGE, box, null);
		assertEquals("s3cret", user.get("password"));

		Textarea area = control(grid, 0, 1);
		assertTrue(area.isMultiline());
		assertEquals("183px", area.getWidth());
		area.setValue("hello world");
		fire(Events.ON_CHANGE, area, null);
		assertEquals("hello world", user.get("note"));
		// The width is worked out for the first row and kept on the column.
		note.setCellWidth("400px");
		render(list(user), column("password", "Password"), note);
		// The cached width stays under TEXTAREA_WIDTH even after the cell width changed to 400px.
		assertEquals("183px", note.getAttribute("TEXTAREA_WIDTH"));

		BaseGrid readonly = renderReadonly(list(user), column("password", "Password"));
		// A readonly password shows a fixed mask instead of its value.
		assertEquals("******", label(readonly, 0, 0));
	}

	@Test
	public void numberAndDecimalApplyFormatScaleAndRounding() {
		DynamicEntity line = entity("Line", "qty", 1234L, "price", new BigDecimal("12.345"));
		BaseColumn qty = column("qty", "Number");
		qty.setFormat("#,##0");
		BaseColumn price = column("price", "Decimal");
		price.setFormat("#,##0.00");
		price.setScale(2);
		// The rounding mode reaches the Decimalbox as the RoundingMode ordinal and also rounds
		// readonly labels: 1234.565 at scale 2 is an exact half, so HALF_DOWN gives 1,234.56.
		price.setRoundingMode("HALF_DOWN");
		BaseGrid grid = render(list(line), qty, price);

		Longbox qtyBox = control(grid, 0, 0);
		assertEquals("#,##0", qtyBox.getFormat());
		assertEquals(Long.valueOf(1234), qtyBox.getValue());
		qtyBox.setValue(99L);
		fire(Events.ON_CHANGE, qtyBox, null);
		assertEquals(99L, line.get("qty"));

		Decimalbox priceBox = control(grid, 0, 1);
		assertEquals(2, priceBox.getScale());
		assertEquals(RoundingMode.HALF_DOWN.ordinal(), priceBox.getRoundingMode());
		priceBox.setValue(new BigDecimal("7.5"));
		fire(Events.ON_CHANGE, priceBox, null);
		// Written values take the column scale, so 7.5 is stored as 7.50.
		assertEquals(new BigDecimal("7.50"), line.get("price"));

		line.put("qty", 1234567L);
		line.put("price", new BigDecimal("1234.565"));
		BaseGrid readonly = renderReadonly(list(line), qty, price);
		assertEquals("1,234,567", label(readonly, 0, 0));
		assertEquals("1,234.56", label(readonly, 0, 1));
	}

	@Test
	public void dateCellsShowDateTimeAndDateAndWriteBack() {
		DynamicEntity order = entity("Order", "shipDate", new DateTime(2026, 12, 1, 9, 30, 0), "dueDate", DAY);
		BaseColumn ship = column("shipDate", "Date");
		BaseColumn due = column("dueDate", "Datetime");
		due.setFormat("dd/MM/yyyy HH:mm");
		BaseGrid grid = render(list(order), ship, due);

		Datebox shipBox = control(grid, 0, 0);
		assertEquals("yyyy-MM-dd", shipBox.getFormat());
		// A DateTime in the entity appears in the Datebox as a java.util.Date equal to DAY; a Date
		// column without format uses yyyy-MM-dd.
		assertEquals(DAY, shipBox.getValue());
		Datebox dueBox = control(grid, 0, 1);
		assertEquals("dd/MM/yyyy HH:mm", dueBox.getFormat());
		assertEquals(DAY, dueBox.getValue());
		Date chosen = new GregorianCalendar(2027, 0, 2).getTime();
		shipBox.setValue(chosen);
		fire(Events.ON_CHANGE, shipBox, null);
		// The chosen Date is written back into the entity as is.
		assertEquals(chosen, order.get("shipDate"));

		order.put("shipDate", new DateTime(2026, 12, 1, 9, 30, 0));
		// Fresh columns without format: a Date column shows yyyy-MM-dd and a Datetime column
		// yyyy-MM-dd HH:mm.
		BaseGrid readonly = renderReadonly(list(order), column("shipDate", "Date"), column("dueDate", "Datetime"));
		assertEquals("2026-12-01", label(readonly, 0, 0));
		assertEquals("2026-12-01 09:30", label(readonly, 0, 1));
	}

	@Test
	public void checkboxChecksForTrueOrOneAndWritesBoolean() {
		// The string 1 checks the box, while the lowercase string true in the third row leaves it
		// unchecked.
		DynamicEntity flagged = entity("Item", "active", "1");
		DynamicEntity plain = entity("Item", "active", Boolean.FALSE);
		BaseGrid grid = render(list(flagged, plain, entity("Item", "active", "true")), column("active", "Checkbox"));
		assertTrue(((Checkbox) control(grid, 0, 0)).isChecked());
		assertFalse(((Checkbox) control(grid, 2, 0)).isChecked());
		Checkbox box = control(grid, 1, 0);
		assertFalse(box.isChecked());
		// Checking writes Boolean.TRUE into the row.
		fire(new org.zkoss.zk.ui.event.CheckEvent(Events.ON_CHECK, box, true));
		assertEquals(Boolean.TRUE, plain.get("active"));
	}

	@Test
	public void labelCellUsesFormatterClassOrLabelRenderer() {
		DynamicEntity item = entity("Item", "code", "P1", "name", "Pen", "status", "active", "made", DAY,
				"price", new BigDecimal("3.456"), "qty", 7L, "unit", entity("Unit", "code", "PC", "name", "Piece"));
		// Each formatter name decides how format is read: field placeholders, a date pattern, a
		// label key for the status value, placeholders over a nested entity, or decimal and number
		// patterns.
		BaseColumn pattern = labelColumn("code", "patternlabel", "{code} - {name}");
		BaseColumn date = labelColumn("made", "datelabel", "dd.MM.yyyy");
		BaseColumn kv = labelColumn("status", "kvlabel", "lbl.docStatus");
		BaseColumn combo = labelColumn("unit", "comlabel", "{name} ({code})");
		BaseColumn decimal = labelColumn("price", "decimallabel", "0.00");
		BaseColumn number = labelColumn("qty", "numberlabel", "000");
		BaseColumn custom = column("name", "Label");
		// A label renderer class, used instead of a formatter, applies format as a placeholder
		// pattern.
		custom.setLabelRenderer(CbxPatternLabelRenderer.class.getName());
		custom.setFormat("<{name}>");
		BaseGrid grid = render(list(item), pattern, date, kv, combo, decimal, number, custom);

		assertEquals("P1 - Pen", label(grid, 0, 0));
		assertEquals("01.12.2026", label(grid, 0, 1));
		assertEquals("Active", label(grid, 0, 2));
		assertEquals("Piece (PC)", label(grid, 0, 3));
		assertEquals("3.46", label(grid, 0, 4));
		// The number and decimal formatters add cbx-number-label to the cell's style class.
		assertEquals("c-cell-label cbx-number-label", cell(grid, 0, 4).getSclass());
		assertEquals("007", label(grid, 0, 5));
		assertEquals("c-cell-label cbx-number-label", cell(grid, 0, 5).getSclass());
		assertEquals("<Pen>", label(grid, 0, 6));
	}

	private static BaseColumn labelColumn(String id, String formaterClass, String format) {
		BaseColumn col = column(id, "Label");
		col.setFormaterClass(formaterClass);
		col.setFormat(format);
		return col;
	}

	@Test
	public void labelCellShowsOneValueAsHyperlink() {
		BaseColumn refs = column("refs", "Label");
		// With showAsHyperlinkWhenOne, a single value is drawn as an Hlayout whose last child is
		// the value label, while a comma list stays a plain label.
		refs.setFormat("showAsHyperlinkWhenOne");
		BaseGrid grid = render(list(entity("Item", "refs", "A1"), entity("Item", "refs", "A1,A2")), refs);
		Hlayout link = control(grid, 0, 0);
		assertEquals("A1", ((Label) link.getLastChild()).getValue());
		assertEquals("A1,A2", label(grid, 1, 0));
	}

	@Test
	public void followStatusShowsStatusLabels() {
		// For module po the status fields are shown as labels; the field other, and a row with no
		// module, show the raw value.
		DynamicEntity po = entity("Follow", "module", "po", "status", "issued", "docStatus", "inactive",
				"editingStatus", "confirmed", "poStatus", "issued", "other", "issued");
		DynamicEntity noModule = entity("Follow", "status", "issued");
		String[] fields = { "status", "docStatus", "editingStatus", "poStatus", "other" };
		BaseColumn[] cols = new BaseColumn[fields.length];
		for (int i = 0; i < fields.length; i++) {
			cols[i] = column(fields[i], "Label");
			cols[i].setRenderer(FollowStatusCellRenderer.class.getName());
		}
		BaseGrid grid = render(list(po, noModule), cols);
		assertEquals("Issued", label(grid, 0, 0));
		assertEquals("Inactive", label(grid, 0, 1));
		assertEquals("Confirmed", label(grid, 0, 2));
		assertEquals("Issued", label(grid, 0, 3));
		assertEquals("issued", label(grid, 0, 4));
		assertEquals("issued", label(grid, 1, 0));
	}

	@Test
	public void defaultRendererDrawsInputTypes() {
		// Raw values of mixed kinds: the double 12.9 appears as Long 12, and the string 1.50
		// appears as BigDecimal 1.50 in its box.
		DynamicEntity item = entity("Item", "pwd", "x", "note", "n", "qty", 12.9, "price", "1.50", "made", DAY,
				"active", "TRUE", "code", "P1", "secret", "s");
		String[][] types = { { "pwd", "Password" }, { "note", "Textarea" }, { "qty", "Number" }, { "price", "Decimal" },
				{ "made", "Date" }, { "active", "Checkbox" }, { "code", "Label" }, { "secret", "Hidden" } };
		BaseColumn[] cols = new BaseColumn[types.length];
		for (int i = 0; i < types.length; i++) {
			cols[i] = column(types[i][0], types[i][1]);
			cols[i].setRenderer(DefaultCellRenderer.class.getName());
		}
		BaseGrid grid = render(list(item), cols);

		assertEquals("password", ((org.zkoss.zul.Textbox) control(grid, 0, 0)).getType());
		assertEquals("n", ((Textarea) control(grid, 0, 1)).getValue());
		assertEquals(Long.valueOf(12), ((Longbox) control(grid, 0, 2)).getValue());
		assertEquals(new BigDecimal("1.50"), ((Decimalbox) control(grid, 0, 3)).getValue());
		assertEquals(DAY, ((Datebox) control(grid, 0, 4)).getValue());
		Checkbox active = control(grid, 0, 5);
		// Under the default renderer the uppercase string TRUE checks the box.
		assertTrue(active.isChecked());
		active.setChecked(false);
		fire(new org.zkoss.zk.ui.event.CheckEvent(Events.ON_CHECK, active, false));
		assertEquals(Boolean.FALSE, item.get("active"));
		assertTrue(control(grid, 0, 6) instanceof CbxLabel);
		// A Hidden column puts no control into its cell.
		assertNull(control(grid, 0, 7));
		assertEquals("******", label(renderReadonly(list(item), cols[0]), 0, 0));
	}
}
