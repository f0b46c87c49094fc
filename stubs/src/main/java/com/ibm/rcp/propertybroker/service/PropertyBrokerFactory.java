/*
 * Stand-in for the client's property broker (com.ibm.rcp.propertybroker), which can't be had.
 * Only what example5 calls.
 */
package com.ibm.rcp.propertybroker.service;

public class PropertyBrokerFactory {
	private static final PropertyBroker BROKER = new PropertyBroker();

	public static PropertyBroker getBroker() {
		return BROKER;
	}
}
