/*
 * Stand-in for the client's topology API (com.ibm.rcp.topology), which can't be had: a component
 * of a composite application, shown as the view getViewId() with the component's ID as secondary
 * ID, and its preferences, each a list of strings. Only what example5 calls.
 */
package com.ibm.rcp.topology;

import java.util.LinkedHashMap;

public class ComponentData {
	private String m_viewId;
	private LinkedHashMap<String, String[]> m_preferences;

	public ComponentData(String viewId, LinkedHashMap<String, String[]> preferences) {
		m_viewId = viewId;
		m_preferences = preferences;
	}

	public String getViewId() {
		return m_viewId;
	}

	/**
	 * returns the values of the preference, or null
	 */
	public String[] getPreference(String key) {
		return m_preferences.get(key);
	}

	/**
	 * returns the keys of all preferences, in the order they were defined
	 */
	public String[] getPreferenceKeys() {
		return m_preferences.keySet().toArray(new String[0]);
	}
}
