/*
 * An unchecked exception that carries a message code next to its message and cause.
 */
package com.core.cbx.ui.exception;

public class UIException extends RuntimeException {

	private static final long serialVersionUID = -1841234658209327612L;

	private final String code;

	public UIException(String code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
