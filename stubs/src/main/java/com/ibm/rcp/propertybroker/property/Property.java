/*
 * Stand-in for the client's property broker (com.ibm.rcp.propertybroker), which can't be had.
 * Only what example5 calls.
 */
package com.ibm.rcp.propertybroker.property;

/**
 * A property a component publishes: namespace, name and type, declared by a plug-in.
 */
public class Property {
	private String m_namespace;
	private String m_name;
	private String m_type;

	public Property(String namespace, String name, String type) {
		m_namespace = namespace;
		m_name = name;
		m_type = type;
	}

	public String getNamespace() {
		return m_namespace;
	}

	public String getName() {
		return m_name;
	}

	public String getType() {
		return m_type;
	}
}
