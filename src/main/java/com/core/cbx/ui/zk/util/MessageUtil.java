package com.core.cbx.ui.zk.util;

import org.zkoss.zk.ui.util.Clients;

public final class MessageUtil {

	private MessageUtil() {
	}

	/**
	 * Shows an information message, with its title, until the user closes it.
	 */
	public static void info(String message, String title) {
		// A duration of 0 keeps the notification open, and the last argument gives it a close
		// button.
		Clients.showNotification(title + ": " + message, Clients.NOTIFICATION_TYPE_INFO, null, "middle_center", 0, true);
	}
}
