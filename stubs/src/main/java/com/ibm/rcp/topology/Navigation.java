/*
 * Stand-in for the client's topology API (com.ibm.rcp.topology), which can't be had: a node of
 * an application's navigation tree. Only what example5 calls.
 */
package com.ibm.rcp.topology;

public class Navigation {
	private String m_name;
	private Navigation[] m_children;

	public Navigation(String name, Navigation[] children) {
		m_name = name;
		m_children = children;
	}

	public String getName() {
		return m_name;
	}

	public Navigation[] getNavigation() {
		return m_children;
	}
}
