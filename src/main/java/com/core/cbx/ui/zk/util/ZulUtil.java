package com.core.cbx.ui.zk.util;

public final class ZulUtil {

	private ZulUtil() {
	}

	/**
	 * The default width in pixels of a cell of the given size (S, M or L) and column type;
	 * text areas get half as much again.
	 */
	public static int getCellWidth(String size, String type) {
		// Any size other than S or L, null included, counts as M; e.g. an L text area is 300 * 3 /
		// 2 = 450.
		int width = "S".equalsIgnoreCase(size) ? 100 : "L".equalsIgnoreCase(size) ? 300 : 200;
		return "Textarea".equalsIgnoreCase(type) ? width * 3 / 2 : width;
	}
}
