/*
 * Stand-in for the client's property broker (com.ibm.rcp.propertybroker), which can't be had.
 * Only what example5 calls.
 */
package com.ibm.rcp.propertybroker.property;

/**
 * A value of a property.
 */
public class PropertyValue {
	private Property m_property;
	private Object m_value;

	public PropertyValue(Property property, Object value) {
		m_property = property;
		m_value = value;
	}

	public Property getProperty() {
		return m_property;
	}

	public Object getValue() {
		return m_value;
	}
}
