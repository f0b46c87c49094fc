/*
 * Stand-in for the client's property broker (com.ibm.rcp.propertybroker), which can't be had.
 * Only what example5 calls.
 */
package com.ibm.rcp.propertybroker.service;

public class PropertyBrokerException extends Exception {
	private static final long serialVersionUID = -8176032719442906512L;

	public PropertyBrokerException(String message) {
		super(message);
	}
}
