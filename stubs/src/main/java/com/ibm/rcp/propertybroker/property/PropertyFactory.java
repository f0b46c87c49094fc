/*
 * Stand-in for the client's property broker (com.ibm.rcp.propertybroker), which can't be had.
 * Only what example5 calls.
 */
package com.ibm.rcp.propertybroker.property;

public class PropertyFactory {
	public static PropertyValue createPropertyValue(Property property, Object value) {
		return new PropertyValue(property, value);
	}
}
