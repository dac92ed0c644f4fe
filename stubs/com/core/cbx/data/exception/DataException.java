/*
 * Stand-in for the platform server's data exception (see README, "Stand-ins").
 */
package com.core.cbx.data.exception;

public class DataException extends Exception {

	private static final long serialVersionUID = -4520135906623489190L;

	public DataException(String message) {
		super(message);
	}
}
