package com.core.cbx.ui.exception;

import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;

/**
 * Logs an exception raised below the UI and hands it on as a UIException.
 */
public final class UIExceptionHandler {

	private static final UIExceptionHandler INSTANCE = new UIExceptionHandler();
	private static final CNTLogger LOGGER = LogFactory.getLogger(UIExceptionHandler.class);

	private UIExceptionHandler() {
	}

	public static UIExceptionHandler getInstance() {
		return INSTANCE;
	}

	public UIException handle(Exception e) {
		// Every exception is logged, a UIException included, before it is returned.
		LOGGER.error("000001", e.getMessage(), e);
		if (e instanceof UIException) {
			return (UIException) e;
		}
		// Any other exception is wrapped under code 000001, keeping its message and cause.
		return new UIException("000001", e.getMessage(), e);
	}
}
