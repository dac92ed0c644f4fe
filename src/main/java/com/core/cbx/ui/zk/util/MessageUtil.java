package com.core.cbx.ui.zk.util;

import org.zkoss.zul.Messagebox;

public final class MessageUtil {

	private MessageUtil() {
	}

	public static void info(String message, String title) {
		Messagebox.show(message, title, Messagebox.OK, Messagebox.INFORMATION);
	}
}
