/*
 * Renders one-row grids whose action columns are drawn by the cell renderers, then clicks the
 * controls and checks what each click runs or opens. Each test starts from a main window with
 * navigation module "items" and a stored Item 42 named Pen, so a document opened for id 42 lists
 * "name: Pen" and an unknown id gives "Document not found."; the store is cleared after each test.
 * RecordingAction appends every context it receives to RUNS, so RUNS.get(n) is the context of the
 * n-th run in the current test. Grids built by searchView act as search views of module Item, the
 * others as plain grids.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.action.UIAction;
import com.core.cbx.ui.zk.component.GenericPopupDocWin;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.cul.CbxA;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.Icon;
import com.core.cbx.ui.zk.cul.grid.SearchViewGrid;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.A;
import org.zkoss.zul.Button;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

public class ActionCellRendererTest extends ZkTestSupport {

	/**
	 * Static so the runs of RecordingAction, which columns name only by class, can be read back;
	 * cleared before each test.
	 */
	static final List<Map<String, Object>> RUNS = new ArrayList<Map<String, Object>>();

	/** A UI action that records the context of each run. */
	public static class RecordingAction implements UIAction {
		@Override
		public Object execute(String actionParams, Map<String, Object> context) {
			RUNS.add(context);
			return null;
		}
	}

	private MainWin main;

	@Before
	public void openMainWin() {
		RUNS.clear();
		main = mainWin();
		main.setNaviModuleId("items");
		ActionDispatcher.store(entity("Item", "id", "42", "name", "Pen", "entityVersion", 3));
	}

	@After
	public void clearStore() {
		ActionDispatcher.clearStore();
	}

	/**
	 * Columns made here run RecordingAction when their control is clicked.
	 */
	private static BaseColumn action(String id, String type) {
		BaseColumn col = column(id, type);
		col.setUiAction(RecordingAction.class.getName());
		return col;
	}

	private static void click(Component comp) {
		fire(new MouseEvent(Events.ON_CLICK, comp));
	}

	private SearchViewGrid searchView() {
		SearchViewGrid grid = new SearchViewGrid();
		ViewDefinition view = new ViewDefinition();
		view.setModuleId("Item");
		grid.setView(view);
		return grid;
	}

	/** The document window opened on the main window, with its field lines. */
	private List<String> openedDoc() {
		// The cast and the modal check fail the test when the last window opened is not a document
		// window.
		GenericPopupDocWin win = (GenericPopupDocWin) main.getLastChild();
		assertEquals("modal", win.getMode());
		List<String> lines = new ArrayList<String>();
		for (Component line : win.getFirstChild().getChildren()) {
			lines.add(((Label) line).getValue());
		}
		return lines;
	}

	/**
	 * Turns each pair of hex digits back into a byte and the bytes into a string in the platform
	 * charset, reversing the hex encoding of the link's fragment.
	 */
	private static String unhex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(bytes);
	}

	@Test
	public void buttonRunsActionWithRowContext() {
		DynamicEntity item = entity("Item", "id", "1");
		BaseColumn approve = action("approve", "Button");
		approve.setAttribute("buttonLabel", "Approve");
		BaseGrid grid = render(list(item), approve);
		Button btn = control(grid, 0, 0);
		assertEquals("Approve", btn.getLabel());
		click(btn);
		// The context carries the clicked button, the grid, the row as "doc" and a composer entry.
		assertSame(btn, RUNS.get(0).get("$target"));
		assertSame(grid, RUNS.get(0).get(CellRenderer.RENDER_BUTTON_GRID));
		assertSame(item, RUNS.get(0).get("doc"));
		assertTrue(RUNS.get(0).containsKey("$composer"));

		// A read-only plain grid disables the button unless the column is always editable; a
		// read-only search view leaves it enabled.
		assertTrue(((Button) control(renderReadonly(list(item), approve), 0, 0)).isDisabled());
		approve.setAlwaysEditable(true);
		assertFalse(((Button) control(renderReadonly(list(item), approve), 0, 0)).isDisabled());
		approve.setAlwaysEditable(false);
		SearchViewGrid view = searchView();
		view.setReadonly(true);
		render(view, new GenericRowRenderer(), list(item), approve);
		assertFalse(((Button) control(view, 0, 0)).isDisabled());
	}

	@Test
	public void iconShowsColumnIconOrPopupIconInSearchView() {
		DynamicEntity item = entity("Item", "id", "1", "special", "x", "state", "open");
		BaseColumn open = action("open", "Icon");
		open.setData("edit.png");
		BaseGrid grid = render(list(item), open);
		Image icon = control(grid, 0, 0);
		// Column data names a file under /img/icon/; a plain grid passes the row as "doc", not as
		// row data.
		assertEquals("/img/icon/edit.png", icon.getSrc());
		click(icon);
		assertSame(item, RUNS.get(0).get("doc"));
		assertFalse(RUNS.get(0).containsKey(CellRenderer.ROW_DATA));

		BaseColumn hiding = action("open", "Icon");
		// In a search view this format hides the icon on rows whose special field is blank or
		// whose state equals the target value.
		hiding.setFormat("specialFieldId=special&hidenFieldId=state&targetHidenFieldValue=closed");
		DynamicEntity noSpecial = entity("Item", "special", "", "state", "open");
		DynamicEntity closed = entity("Item", "special", "x", "state", "CLOSED");
		BaseGrid search = render(searchView(), new GenericRowRenderer(), list(item, noSpecial, closed), hiding);
		Image popup = control(search, 0, 0);
		// Search views draw the popup icon instead of the column's and pass the row as row data.
		assertEquals("/img/icon/popup.png", popup.getSrc());
		click(popup);
		assertSame(item, RUNS.get(1).get(CellRenderer.ROW_DATA));
		assertNull(control(search, 1, 0));
		// Hidden though its state is upper case, so the target value matches regardless of case.
		assertNull(control(search, 2, 0));

		BaseColumn specialOnly = action("open", "Icon");
		// With only the special field set, just the blank-special rule applies.
		specialOnly.setFormat("specialFieldId=special");
		BaseGrid shown = render(searchView(), new GenericRowRenderer(), list(item, noSpecial), specialOnly);
		assertTrue(control(shown, 0, 0) instanceof Image);
		assertNull(control(shown, 1, 0));
	}

	@Test
	public void iconsOpenEachRowsCpmAndDocument() {
		Icon cpm = new Icon();
		cpm.setAction(IconsRenderer.OPEN_CPM_ACTION);
		Icon doc = new Icon();
		doc.setImagePath("/img/icon/forum.png");
		doc.setAction("OpenDocAction");
		BaseColumn icons = column("viewIcons", "Icons");
		icons.setRenderer(IconsRenderer.class.getName());
		icons.setAttribute(IconsRenderer.ATTR_ICONS, Arrays.asList(cpm, doc));
		// isCpmInitialized picks the active cpm icon; the stored CpmDoc for docId 42 supplies its
		// task list.
		DynamicEntity tracked = entity("Item", "id", "42", "refNo", "IT-42", "isCpmInitialized", true);
		DynamicEntity untracked = entity("Item", "id", "2", "refNo", "IT-2");
		ActionDispatcher.store(entity("CpmDoc", "docId", "42", "cpmTasks", list(entity("CpmTask", "taskName", "Sample"))));
		BaseGrid grid = render(list(tracked, untracked), icons);

		List<Component> trackedIcons = ((Component) control(grid, 0, 0)).getChildren();
		assertEquals("/img/icon/cpm.png", ((A) trackedIcons.get(0)).getImage());
		A untrackedCpm = (A) ((Component) control(grid, 1, 0)).getFirstChild();
		// Rows without that flag get the off icon, yet clicking it still opens a window.
		assertEquals("/img/icon/cpm-off.png", untrackedCpm.getImage());
		click(trackedIcons.get(0));
		Window cpmWin = (Window) main.getLastChild();
		// The cpm window is titled with the row's refNo and lists the stored task names.
		assertEquals("IT-42", cpmWin.getTitle());
		assertEquals("Sample", ((Label) cpmWin.getFirstChild().getFirstChild().getFirstChild()).getValue());
		click(untrackedCpm);
		assertEquals("IT-2", ((Window) main.getLastChild()).getTitle());
		assertEquals("Document not found.", ((Label) main.getLastChild().getFirstChild()).getValue());

		A docLink = (A) trackedIcons.get(1);
		// The hover image has "-hover" inserted before the extension.
		assertEquals("/img/icon/forum-hover.png", docLink.getHoverImage());
		click(docLink);
		assertTrue(openedDoc().contains("name: Pen"));
	}

	@Test
	public void milestoneMoreRunsActionWithRowData() {
		DynamicEntity task = entity("CpmTask", "id", "1");
		BaseColumn more = action("more", "Button");
		more.setRenderer(MilestoneMoreCellRenderer.class.getName());
		BaseGrid grid = render(list(task), more);
		Button btn = control(grid, 0, 0);
		// With no label set on the column, the button reads "More".
		assertEquals("More", btn.getLabel());
		click(btn);
		assertSame(task, RUNS.get(0).get(CellRenderer.ROW_DATA));
	}

	@Test
	public void hyperlinkInSearchViewLinksToDocAndOpensIt() {
		DynamicEntity row = entity("ItemView", "itemId", "42", "ver", "3", "ref", "IT-42");
		BaseColumn link = column("ref", "Hyperlink");
		link.setUiAction("OpenModuleDocAction");
		// fieldId and version name the row fields read for the document id and version; refNo
		// names the row field shown and carried.
		link.setActionParams("moduleId=Item&fieldId=itemId&version=ver&refNo=ref");
		BaseGrid grid = render(searchView(), new GenericRowRenderer(), list(row), link);
		CbxA a = control(grid, 0, 0);
		assertEquals("IT-42", a.getLabel());
		// The href is the navigation module, "#", then the hex-encoded query.
		String[] href = a.getHref().split("#");
		assertEquals("items", href[0]);
		String query = unhex(href[1]);
		assertTrue(query.startsWith("act=OpenDocAction&"));
		// Each pair must follow an "&", so it is a whole parameter; their order is not checked.
		for (String pair : new String[] { "moduleId=Item", "docId=42", "docVersion=3", "refNo=IT-42" }) {
			assertTrue(query, query.contains("&" + pair));
		}
		// An onclick returning false keeps the browser from following the href, leaving the
		// server-side click to open the document.
		assertEquals("return false;", a.getClientAttribute("onclick"));
		click(a);
		assertTrue(openedDoc().contains("name: Pen"));

		BaseColumn plain = action("ref", "Hyperlink");
		BaseGrid other = render(list(row), plain);
		// Outside a search view, a Hyperlink column is a popup icon followed by a plain label, and
		// the icon runs the action.
		Hlayout layout = control(other, 0, 0);
		assertEquals("/img/icon/popup.png", ((Image) layout.getFirstChild()).getSrc());
		assertEquals("IT-42", ((Label) layout.getLastChild()).getValue());
		click(layout.getFirstChild());
		assertSame(row, RUNS.get(0).get(CellRenderer.ROW_DATA));
	}

	@Test
	public void refNoLinksAndOpensDocument() {
		DynamicEntity item = entity("Item", "id", "42", "refNo", "IT-42", "entityVersion", 3);
		BaseGrid grid = render(searchView(), new GenericRowRenderer(), list(item), column("refNo", "RefNo"));
		CbxA a = control(grid, 0, 0);
		// The exact href fixes the parameter order: module, document id, then version.
		assertEquals("items#" + com.core.cbx.common.util.ByteArrayHexUtil.byte2hex(
				"act=OpenDocAction&moduleId=Item&docId=42&docVersion=3".getBytes()), a.getHref());
		click(a);
		assertTrue(openedDoc().contains("id: 42"));

		CbxA plain = control(render(list(item), column("refNo", "RefNo")), 0, 0);
		assertEquals("IT-42", plain.getLabel());
		// In a plain grid the refNo is a link with a label and no href.
		assertNull(plain.getHref());
	}

	@Test
	public void dateTimeHyperlinkShowsDateAndRunsAction() {
		DynamicEntity row = entity("Item", "due", new DateTime(2026, 12, 1, 9, 30, 0), "made",
				new java.util.GregorianCalendar(2026, 0, 2, 8, 5).getTime());
		BaseColumn due = action("due", "Hyperlink");
		due.setRenderer(DateTimeHyperlinkCellRenderer.class.getName());
		// A DateTime uses the column's pattern; a Date with no format gets the yyyy-MM-dd HH:mm
		// pattern seen below. Month 0 of GregorianCalendar is January.
		due.setFormat("dd MMM yyyy");
		BaseColumn made = action("made", "Hyperlink");
		made.setRenderer(DateTimeHyperlinkCellRenderer.class.getName());
		BaseGrid grid = render(list(row), due, made);
		A link = control(grid, 0, 0);
		assertEquals("01 Dec 2026", link.getLabel());
		assertEquals("2026-01-02 08:05", ((A) control(grid, 0, 1)).getLabel());
		click(link);
		assertSame(row, RUNS.get(0).get(CellRenderer.ROW_DATA));
	}

	@Test
	public void hybridOpensPopupAndModuleDoc() {
		DynamicEntity row = entity("Line", "item", "42", "entityVersion", 3);
		BaseColumn item = column("item", "Hybrid");
		item.setActionParams("moduleId=Item&fieldId=item");
		BaseGrid grid = render(list(row), item);
		// The first child opens the document whose id is the row's item field; the window is then
		// detached so openedDoc reads the next one.
		click(cell(grid, 0, 0).getFirstChild());
		assertTrue(openedDoc().contains("name: Pen"));
		main.getLastChild().detach();
		A link = (A) cell(grid, 0, 0).getLastChild();
		assertEquals("42", link.getLabel());
		click(link);
		assertTrue(openedDoc().contains("name: Pen"));

		// Without action params the same click opens a window that says only "Document not found."
		item.setActionParams(null);
		click(cell(render(list(row), item), 0, 0).getFirstChild());
		assertEquals(Arrays.asList("Document not found."), openedDoc());
	}

	@Test
	public void popuplinkOpensDocByEntityOrIdAndCanHideLabel() {
		// The item field may hold the entity itself, whose id is used, or a plain id; id 7 is not
		// stored.
		DynamicEntity byEntity = entity("Line", "item", entity("Item", "id", "42"), "entityVersion", 3);
		DynamicEntity byId = entity("Line", "item", "7");
		BaseColumn item = column("item", "Popuplink");
		item.setActionParams("moduleId=Item&fieldId=item");
		BaseGrid grid = render(list(byEntity, byId), item);
		assertEquals(2, cell(grid, 0, 0).getChildren().size());
		click(cell(grid, 0, 0).getFirstChild());
		assertTrue(openedDoc().contains("name: Pen"));
		click(cell(grid, 1, 0).getFirstChild());
		assertEquals(Arrays.asList("Document not found."), openedDoc());
		// The not-found window is titled with the module and the id.
		assertEquals("Item 7", ((Window) main.getLastChild()).getTitle());

		// displayValue=false drops the value label, leaving the opener alone in the cell.
		item.setExtraParams("displayValue=false");
		assertEquals(1, cell(render(list(byEntity), item), 0, 0).getChildren().size());
		item.setActionParams(null);
		click(cell(render(list(byEntity), item), 0, 0).getFirstChild());
		assertEquals(Arrays.asList("Document not found."), openedDoc());
	}

	@Test
	public void defaultRendererDrawsActionTypes() {
		DynamicEntity item = entity("Item", "id", "42", "refNo", "IT-42", "name", "Pen");
		BaseColumn button = action("approve", "Button");
		BaseColumn icon = action("open", "Icon");
		icon.setData("edit.png");
		BaseColumn link = action("name", "Hyperlink");
		BaseColumn refNo = column("refNo", "RefNo");
		for (BaseColumn col : new BaseColumn[] { button, icon, link, refNo }) {
			col.setRenderer(DefaultCellRenderer.class.getName());
		}
		BaseGrid grid = render(searchView(), new GenericRowRenderer(), list(item), button, icon, link, refNo);
		click(control(grid, 0, 0));
		assertSame(item, RUNS.get(0).get("doc"));
		assertEquals("/img/icon/edit.png", ((Image) control(grid, 0, 1)).getSrc());
		click(control(grid, 0, 1));
		assertSame(item, RUNS.get(1).get("doc"));
		A a = control(grid, 0, 2);
		assertEquals("Pen", a.getLabel());
		click(a);
		assertSame(item, RUNS.get(2).get(CellRenderer.ROW_DATA));
		// Each click above appended one context, so RUNS indices follow the click order; this
		// RefNo click opens the stored document.
		click(control(grid, 0, 3));
		assertTrue(openedDoc().contains("name: Pen"));
	}
}
