/*
 * Logs errors with a code through a java.util.logging logger of the given name, always at SEVERE.
 */
package com.core.cbx.common.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CNTLogger {

	private final Logger logger;

	CNTLogger(String name) {
		this.logger = Logger.getLogger(name);
	}

	public void error(String code, String message, Throwable t) {
		// The code is bracketed before the message, e.g. code "000001" and message "x" log
		// "[000001] x" with the throwable's stack trace.
		logger.log(Level.SEVERE, "[" + code + "] " + message, t);
	}
}
