/*
 * Stand-in for the client's topology service (com.ibm.rcp.topology), which can't be had: the
 * applications and components of a composite-application definition. The client registers it as
 * an OSGi service under this class's name. Only what example5 calls.
 */
package com.ibm.rcp.topology;

import java.util.LinkedHashMap;

public class TopologyHandler {
	private LinkedHashMap<String, Navigation> m_applications;
	private LinkedHashMap<String, ComponentData> m_components;

	/**
	 * @param applications the navigation tree of each application, by GUID
	 * @param components the components, by ID
	 */
	public TopologyHandler(LinkedHashMap<String, Navigation> applications, LinkedHashMap<String, ComponentData> components) {
		m_applications = applications;
		m_components = components;
	}

	public String[] getApplicationGUIDs() {
		return m_applications.keySet().toArray(new String[0]);
	}

	/**
	 * returns the root of the application's navigation tree, or null
	 */
	public Navigation getApplicationNavigationTree(String applicationGUID) {
		return m_applications.get(applicationGUID);
	}

	/**
	 * returns the component with the ID, or null; a full view ID (viewId:componentId) names the
	 * component after the colon
	 */
	public ComponentData getComponentData(String id) {
		if (id == null) return null;
		return m_components.get(id.substring(id.indexOf(':') + 1));
	}
}
