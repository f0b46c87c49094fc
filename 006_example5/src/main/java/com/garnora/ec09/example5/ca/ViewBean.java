/*
 * Property bean for a view holding its part name, its content description and strings for an
 * application GUID, request URL, portlet window ID and perspective, all starting as empty strings.
 * Each setter queues a named change with the old and new values, stores the new value, then calls
 * firePropertyChange inherited from PCSBean. The string passed to queuePropertyChange is the only
 * name the change carries, so it must stay unique per property.
 */
package com.garnora.ec09.example5.ca;

public class ViewBean extends PCSBean {
	private String m_PartName;
	private String m_ContentDescription;
	private String m_applicationGUID;
	private String m_requestUrl;
	private String m_portletwindowid; 
	private String m_perspective;

	public ViewBean() {
		m_ContentDescription = "";
		m_PartName = "";
		m_applicationGUID = "";
		m_requestUrl = "";
		m_portletwindowid = "";
		m_perspective = "";
	}

	public String getContentDescription() {
		return m_ContentDescription;
	}

	public void setContentDescription(String contentDescription) {
		// Queueing before the assignment is what captures the old value; moving the assignment
		// first would queue the new value as both old and new.
		queuePropertyChange("contentDescription",
				m_ContentDescription, contentDescription);
		m_ContentDescription = contentDescription;
		firePropertyChange();
	}

	public String getPartName() {
		return m_PartName;
	}

	public void setPartName(String partName) {
		queuePropertyChange("partName",
				m_PartName, partName);
		m_PartName = partName;
		firePropertyChange();
	}
	
	public void setApplicationGUID(String data) {
		queuePropertyChange("applicationGUID", m_applicationGUID, data);
		m_applicationGUID = data;
		firePropertyChange();
	}
	
	public String getApplicationGUID() {
		return m_applicationGUID;		
	}
	
	public String getPortletwindowid() { 
		return m_portletwindowid;
	}

	public void setRequestUrl(String data) {
		queuePropertyChange("requestUrl", m_requestUrl, data);
		m_requestUrl = data;
		firePropertyChange();
	}

	public void setPortletwindowid(String data) {
		queuePropertyChange("portletwindowid", m_portletwindowid, data);
		m_portletwindowid = data;
		firePropertyChange();
	}

	public String getPerspective() {
		return m_perspective;
	}

	public void setPerspective(String data) {
		queuePropertyChange("perspective", m_perspective, data);
		m_perspective = data;
		firePropertyChange();
	}
}
