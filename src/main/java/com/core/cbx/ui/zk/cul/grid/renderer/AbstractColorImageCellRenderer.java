/*
 * Adds a click-to-enlarge viewer to grid cells that show a color chip or an image.
 * registerOnClickEventListener attaches a click listener that checks the component's runtime type
 * and calls showColorViewer or showImageViewer. Each viewer keeps one popup per main window,
 * cached as a window attribute under the popup's id. It builds the popup on first use, refreshes
 * it from the clicked component on every click, and opens it over the component's top-left corner.
 * A component that is neither a ColorChip nor an Image gets a listener that does nothing.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.cul.ColorChip;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Div;
import org.zkoss.zul.Image;
import org.zkoss.zul.Popup;

public abstract class AbstractColorImageCellRenderer extends AbstractCellRenderer {

	private static final long serialVersionUID = -1314785592815946309L;
	private static final String POSITION = "overlap/top_left";
	private static final String POPUP_IMAGE_WIN_ID = "ImagePopupWin";
	private static final String POPUP_COLOR_WIN_ID = "ColorImagePopupWin";

	/**
	 * Popup holding one div whose background style comes from the chip's value. initPopupWin
	 * reattaches it to the current main window and repaints the color.
	 */
	private class ColorImagePopupWin extends Popup {

		private static final long serialVersionUID = -3705427840282615225L;
		private static final String CSS_POPUP_WIN = "cbx-colorChip-popupWin";
		private static final String CSS_COLOR_DIV = "cbx-colorChip-popupWin-colorDiv";
		private final Div colorD = new Div();

		public ColorImagePopupWin(ColorChip colorChip) {
			super();
			this.setId(POPUP_COLOR_WIN_ID);
			this.setZclass(CSS_POPUP_WIN);
			colorD.setZclass(CSS_COLOR_DIV);
			appendChild(colorD);
			initPopupWin(colorChip);
		}

		public void initPopupWin(ColorChip colorChip) {
			setParent(MainWin.getCurrent());
			colorD.setStyle(ColorChip.getBackgroundColorStyle(colorChip.getValue()));
		}
	}

	private class ImagePopupWin extends Popup {

		private static final long serialVersionUID = 1961511791275216491L;
		private static final String CSS_POPUP_WIN = "cbx-cellImage-popupWin";
		private static final String CSS_LAYOUT_DIV = "cbx-cellImage-popupWin-layoutDiv";
		private static final String CSS_IMAGE_DIV = "cbx-cellImage-popupWin-imageDiv";
		private final Image popupImg = new Image();
		private final Div markUpDiv = new Div();

		public ImagePopupWin(Image img) {
			super();
			this.setId(POPUP_IMAGE_WIN_ID);
			this.setZclass(CSS_POPUP_WIN);

			final Div layoutDiv = new Div();
			layoutDiv.setZclass(CSS_LAYOUT_DIV);
			appendChild(layoutDiv);

			final Div imgDiv = new Div();
			imgDiv.setSclass(CSS_IMAGE_DIV);
			layoutDiv.appendChild(imgDiv);
			imgDiv.appendChild(popupImg);

			initPopupWin(img);
		}

		public void initPopupWin(Image img) {
			final String src = img.getSrc();
			markUpDiv.setParent(this);
			markUpDiv.setSclass("c-image-markup");
			popupImg.setSrc(src);

			// The mark-up div is shown only when the source image carries a non-null attribute
			// keyed by its own src string.
			if (img.getAttribute(img.getSrc()) != null) {
				markUpDiv.setVisible(true);
			} else {
				markUpDiv.setVisible(false);
			}

			this.setParent(MainWin.getCurrent());
		}
	}

	/**
	 * The popup is built once and then reused from the window attribute, so initPopupWin must run
	 * on every click to show the color of the chip just clicked.
	 */
	private void showColorViewer(ColorChip colorChip) {
		final MainWin win = MainWin.getCurrent();
		ColorImagePopupWin popupWin = (ColorImagePopupWin) win
				.getAttribute(POPUP_COLOR_WIN_ID);
		if (popupWin == null) {
			popupWin = new ColorImagePopupWin(colorChip);
			win.setAttribute(POPUP_COLOR_WIN_ID, popupWin);
		}
		popupWin.initPopupWin(colorChip);

		popupWin.open(colorChip, POSITION);
	}

	private void showImageViewer(Image image) {
		final MainWin win = MainWin.getCurrent();
		ImagePopupWin popupWin = (ImagePopupWin) win
				.getAttribute(POPUP_IMAGE_WIN_ID);
		if (popupWin == null) {
			popupWin = new ImagePopupWin(image);
			win.setAttribute(POPUP_IMAGE_WIN_ID, popupWin);
		}
		popupWin.initPopupWin(image);

		// POSITION makes the popup overlap the clicked image, anchored at its top-left corner.
		popupWin.open(image, POSITION);
	}

	protected void registerOnClickEventListener(Component component) {

		// The listener keeps the component it was registered on, so the viewer to open is chosen
		// from that component's type when the click happens.
		component.addEventListener(Events.ON_CLICK,
				new EventListener<Event>() {
					public void onEvent(Event evt) throws Exception {
						if (component instanceof ColorChip) {
							ColorChip colorChip = (ColorChip) component;
							showColorViewer(colorChip);
						} else if (component instanceof Image) {
							Image image = (Image) component;
							showImageViewer(image);
						}
					}
				});
	}

}
