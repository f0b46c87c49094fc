/*
 * View bean adding view data, action-set removal and view-closing strings, each starting empty and
 * each set in the queue, assign, fire order used by ViewBean.
 */
package com.garnora.ec09.example5.ca;

public class SampleViewBean extends ViewBean {
	private String m_viewData;
	private String m_removeActionSets;
	private String m_closeViews;

	public SampleViewBean() {
		m_viewData = "";
		m_removeActionSets = "";
		m_closeViews = "";
	}
	
	public String getViewData() {
		return m_viewData;
	}

	public void setViewData(String data) {
		queuePropertyChange("viewData", m_viewData, data);
		m_viewData = data;
		firePropertyChange();
	}
	
	public void setRemoveActionSets(String data) {
		queuePropertyChange("removeActionSets", m_removeActionSets, data);
		m_removeActionSets = data;
		firePropertyChange();
	}
	
	public String getRemoveActionSets() {
		return m_removeActionSets;		
	}
	
	public void setCloseViews(String data) {
		// Setting the current non-null value again first sets null, so listeners get x to null and
		// then null to x rather than no change.
		if (data != null && data.equals(m_closeViews))
			setCloseViews(null);
		queuePropertyChange("closeViews", m_closeViews, data);
		m_closeViews = data;
		firePropertyChange();
	}

	public String getCloseViews() {
		return m_closeViews;
	}
	

}
