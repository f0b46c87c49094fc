/*
 * Stand-in for the client's topology API (com.ibm.rcp.topology), which can't be had: a page of an
 * application, shown in a perspective with its components as views. Only what example5 calls.
 */
package com.ibm.rcp.topology;

public class Page extends Navigation {
	private String m_perspective;
	private String[] m_components;

	public Page(String name, String perspective, String[] components, Navigation[] children) {
		super(name, children);
		m_perspective = perspective;
		m_components = components;
	}

	public String getPerspective() {
		return m_perspective;
	}

	/**
	 * returns the IDs of the page's components
	 */
	public String[] getComponents() {
		return m_components;
	}
}
