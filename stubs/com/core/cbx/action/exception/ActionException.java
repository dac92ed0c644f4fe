/*
 * Stand-in for the platform server's action exception (see README, "Stand-ins").
 */
package com.core.cbx.action.exception;

public class ActionException extends Exception {

	private static final long serialVersionUID = 6710924823119604523L;

	public ActionException(String message) {
		super(message);
	}
}
