/*
 * Tests that grid cells for attachment, image, color-image, thumbnail and color-chip columns draw
 * the expected ZK controls, and that uploads made through those controls are written back into the
 * row entities. Each test builds entities and columns with the ZkTestSupport helpers and renders
 * them. It then reaches the controls through fixed child paths and drives them with simulated
 * uploads and clicks. Every upload is followed by firePosted, so events posted during the upload
 * reach their listeners before the entity is checked. Popups opened by clicks are read back from
 * attributes of the main window opened before each test.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.cul.CbxAttach;
import com.core.cbx.ui.zk.cul.ColorChip;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.cul.grid.SearchViewGrid;
import com.core.cbx.ui.zk.cul.image.CbxImage;

import org.junit.Before;
import org.junit.Test;
import org.zkoss.util.media.AMedia;
import org.zkoss.util.media.Media;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zk.ui.event.UploadEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.Popup;

public class MediaCellRendererTest extends ZkTestSupport {

	/**
	 * A fresh main window for each test; the thumbnail and color-chip tests look up their popups
	 * under its attributes.
	 */
	private MainWin main;

	@Before
	public void openMainWin() {
		main = mainWin();
	}

	/**
	 * Simulates an upload by firing ON_UPLOAD at the control's last child, carrying one media
	 * named fileName; CbxImage controls are passed here too, so CbxImage is a CbxAttach.
	 */
	private static void upload(CbxAttach attach, String fileName) {
		// The last child must be the upload button; any other child order makes this cast fail.
		Button button = (Button) attach.getLastChild();
		// The media is always text/plain with fixed content; the tests check only the file name
		// that is written back.
		fire(new UploadEvent(Events.ON_UPLOAD, button, new Media[] { new AMedia(fileName, "txt", "text/plain", "data") }));
	}

	private static Image picture(CbxImage image) {
		// The Image that a CbxImage displays is its first child, and its src is what the tests
		// compare.
		return (Image) image.getFirstChild();
	}

	private static void click(Component comp) {
		// Delivered straight to the listeners through fire, not posted, so popups open without
		// calling firePosted.
		fire(new MouseEvent(Events.ON_CLICK, comp));
	}

	/** The innermost div of a thumbnail cell, holding the marker and the chip or image. */
	private static Component thumbnailBox(BaseGrid grid, int row) {
		// Assumes the thumbnail sits in column 0 under three single-child wrappers; a change to
		// that nesting breaks every thumbnail assertion below.
		return cell(grid, row, 0).getFirstChild().getFirstChild().getFirstChild();
	}

	@Test
	public void attachCellsShowAndWriteBackUploads() {
		// The spec field holds an Attachment entity, and the cell's first label shows its
		// fileName.
		DynamicEntity line = entity("Line", "spec", entity("Attachment", "fileName", "spec.pdf"));
		BaseColumn spec = column("spec", "Attach");
		BaseColumn proof = column("proof", "Attach");
		// Only the proof column uses the milestone renderer; spec goes through the grid's default
		// GenericRowRenderer.
		proof.setRenderer(MilestoneAttachCellRenderer.class.getName());
		BaseGrid grid = render(list(line), spec, proof);
		CbxAttach attach = control(grid, 0, 0);
		assertEquals("spec.pdf", ((Label) attach.getFirstChild()).getValue());
		upload(attach, "spec-v2.pdf");
		firePosted();
		// After the upload, the nested Attachment entity carries the new file name and the
		// uploaded Media object.
		assertEquals("spec-v2.pdf", ((DynamicEntity) line.get("spec")).get("fileName"));
		assertTrue(((DynamicEntity) line.get("spec")).get("media") instanceof Media);

		CbxAttach milestone = control(grid, 0, 1);
		upload(milestone, "proof.png");
		firePosted();
		assertEquals("proof.png", ((DynamicEntity) line.get("proof")).get("fileName"));
		// Clicking the milestone control's first child fills the details popup, which is its last
		// child; the popup's first label repeats the uploaded name.
		click(milestone.getFirstChild());
		Popup details = (Popup) milestone.getLastChild();
		assertEquals("proof.png", ((Label) details.getFirstChild().getFirstChild()).getValue());

		spec.setReadonly(true);
		// Readonly is checked on a freshly rendered grid, because the flag is set on the column
		// after the first grid was drawn.
		assertTrue(((CbxAttach) control(render(list(line), spec), 0, 0)).isDisabled());
	}

	@Test
	public void imageCellShowsTooltipAndWritesBackUploads() {
		DynamicEntity item = entity("Item", "photo", entity("Image", "fileName", "pen.png"), "name", "Pen");
		BaseColumn photo = column("photo", "Image");
		// The extra parameter takes the image tooltip from the row's name field, so it reads
		// "Pen".
		photo.setExtraParams("Image.tooltiptext=name");
		BaseGrid grid = render(list(item), photo);
		CbxImage image = control(grid, 0, 0);
		// The src is /static/thumbnail/ followed by the file name: pen.png gives
		// /static/thumbnail/pen.png.
		assertEquals("/static/thumbnail/pen.png", picture(image).getSrc());
		assertEquals("Pen", picture(image).getTooltiptext());
		upload(image, "pen2.png");
		firePosted();
		assertEquals("pen2.png", ((DynamicEntity) item.get("photo")).get("fileName"));

		// A grid marked readonly disables the image even though the column itself is not readonly.
		assertTrue(((CbxImage) control(renderReadonly(list(item), photo), 0, 0)).isDisabled());
	}

	@Test
	public void colorImageChoosesChipImageOrPlainImage() {
		DynamicEntity colored = entity("Line", "color", entity("Color", "hexCode", "FF0000"));
		DynamicEntity imaged = entity("Line", "swatch", entity("Image", "fileName", "swatch.png"));
		DynamicEntity plain = entity("Line", "look", entity("Image", "fileName", "look.png"));
		BaseColumn look = column("look", "Image");
		look.setRenderer(ColorImageCellRenderer.class.getName());
		// colorValueId is a path into the row (color.hexCode), and imageValueId names a field
		// holding an image entity.
		look.setFormat("colorValueId=color.hexCode&imageValueId=swatch");
		BaseGrid grid = render(list(colored, imaged, plain), look);
		// Row 0 has a color, so it gets a chip whose style is built from the hex code FF0000.
		assertEquals("background-color:#FF0000;", ((ColorChip) control(grid, 0, 0)).getStyle());
		CbxImage swatch = control(grid, 1, 0);
		assertEquals("/static/thumbnail/swatch.png", picture(swatch).getSrc());
		// Row 1 has only the swatch image, and that image is shown disabled.
		assertTrue(swatch.isDisabled());
		CbxImage image = control(grid, 2, 0);
		assertEquals("/static/thumbnail/look.png", picture(image).getSrc());
		// Row 2 has neither field, so it falls back to the column's own field, look, and stays
		// editable.
		assertFalse(image.isDisabled());
		// Rendering leaves the column's readonly flag unchanged.
		assertFalse(look.isReadonly());
	}

	@Test
	public void thumbnailDrawsChipsForColorRowsAndOpensKeptPopups() {
		// Each row is a different entity kind: Color takes its chip from hexCode, Follow and
		// AprvProfile (module "color") take it from imageId, ItemColor takes it from colorImage,
		// and Item shows an image.
		DynamicEntity color = entity("Color", "hexCode", "00FF00", "altColorName", "Green");
		DynamicEntity favourite = entity("Follow", "module", "color", "imageId", "fav.png");
		DynamicEntity profile = entity("AprvProfile", "moduleId", "color", "imageId", "prof.png");
		DynamicEntity sku = entity("ItemColor", "colorId", "c1", "colorImage", "0000FF");
		DynamicEntity item = entity("Item", "thumbnail", "pen.png", "thumbnailMockUpId", "m1");
		BaseGrid grid = render(list(color, favourite, profile, sku, item), column("thumbnail", "Thumbnail"));

		ColorChip green = (ColorChip) thumbnailBox(grid, 0).getLastChild();
		assertEquals("00FF00", green.getValue());
		assertEquals("Green", green.getTooltiptext());
		assertEquals("fav.png", ((ColorChip) thumbnailBox(grid, 1).getLastChild()).getValue());
		assertEquals("prof.png", ((ColorChip) thumbnailBox(grid, 2).getLastChild()).getValue());
		ColorChip blue = (ColorChip) thumbnailBox(grid, 3).getLastChild();
		assertEquals("0000FF", blue.getValue());
		Image pen = (Image) thumbnailBox(grid, 4).getLastChild();
		assertEquals("/static/thumbnail/pen.png", pen.getSrc());
		// The first div in the item's box is visible for this row, which carries a
		// thumbnailMockUpId.
		assertTrue(((Div) thumbnailBox(grid, 4).getFirstChild()).isVisible());

		click(green);
		// The first chip click creates the popup and attaches it to the main window under the
		// attribute ColorImagePopupWin.
		Popup colorPopup = (Popup) main.getAttribute("ColorImagePopupWin");
		assertSame(main, colorPopup.getParent());
		click(blue);
		// A second chip click reuses the same popup instance and restyles it with the blue hex
		// code.
		assertSame(colorPopup, main.getAttribute("ColorImagePopupWin"));
		assertEquals("background-color:#0000FF;", ((Div) colorPopup.getFirstChild()).getStyle());
		click(pen);
		Popup imagePopup = (Popup) main.getAttribute("ImagePopupWin");
		// The enlarged image sits three levels down in the popup, and the popup's last child is
		// shown.
		Image shown = (Image) imagePopup.getFirstChild().getFirstChild().getFirstChild();
		assertEquals("/static/thumbnail/pen.png", shown.getSrc());
		assertTrue(imagePopup.getLastChild().isVisible());
	}

	@Test
	public void colorChipTakesNameFromDataOrSearchViewFormat() {
		DynamicEntity row = entity("Color", "hex", "123456", "name", "Navy", "alt", "Dark blue");
		BaseColumn chip = column("hex", "ColorChip");
		chip.setData("name");
		chip.setFormat("alt");
		// The second row has no hex value and is included to show how an empty chip renders.
		ColorChip navy = control(render(list(row, entity("Color")), chip), 0, 0);
		// In a plain grid the tooltip comes from the data field (name), not from the format field.
		assertEquals("Navy", navy.getTooltiptext());
		BaseColumn searchChip = column("hex", "ColorChip");
		searchChip.setData("name");
		searchChip.setFormat("alt");
		BaseGrid search = render(new SearchViewGrid(), new GenericRowRenderer(), list(row, entity("Color")), searchChip);
		// In a SearchViewGrid the format field (alt) supplies the tooltip instead.
		assertEquals("Dark blue", ((ColorChip) control(search, 0, 0)).getTooltiptext());
		// The row without a hex value gets no control at all in the search grid.
		assertNull(control(search, 1, 0));
		click(navy);
		// Clicking the chip opens the shared color popup with that row's hex code as its
		// background.
		assertEquals("background-color:#123456;", ((Div) ((Popup) main.getAttribute("ColorImagePopupWin")).getFirstChild()).getStyle());
	}

	@Test
	public void defaultRendererDrawsMediaTypes() {
		DynamicEntity item = entity("Item", "spec", entity("Attachment", "fileName", "spec.pdf"), "photo",
				entity("Image", "fileName", "pen.png"), "thumbnail", "pen.png", "thumbnailMockUpId", "m1");
		BaseColumn spec = column("spec", "Attach");
		BaseColumn photo = column("photo", "Image");
		BaseColumn thumbnail = column("thumbnail", "Thumbnail");
		for (BaseColumn col : new BaseColumn[] { spec, photo, thumbnail }) {
			// Forces DefaultCellRenderer on all three columns, to show it covers the same media
			// types as the specific renderers.
			col.setRenderer(DefaultCellRenderer.class.getName());
		}
		BaseGrid grid = render(list(item), spec, photo, thumbnail);
		CbxAttach attach = control(grid, 0, 0);
		upload(attach, "spec2.pdf");
		firePosted();
		assertEquals("spec2.pdf", ((DynamicEntity) item.get("spec")).get("fileName"));
		CbxImage image = control(grid, 0, 1);
		upload(image, "pen2.png");
		firePosted();
		assertEquals("pen2.png", ((DynamicEntity) item.get("photo")).get("fileName"));
		// Column 2 is the thumbnail; its box is read through the same three wrapper levels as
		// thumbnailBox.
		Component box = cell(grid, 0, 2).getFirstChild().getFirstChild().getFirstChild();
		assertTrue(((Div) box.getFirstChild()).isVisible());
		assertEquals("/static/thumbnail/pen.png", ((Image) box.getLastChild()).getSrc());
	}
}
