package com.garnora.ec09.legacy;

import com.garnora.ec09.framework.views.View;
import com.garnora.ec09.framework.views.ViewData;

import java.awt.Component;

/**
 * Base of the legacy views: holds the title and the data of a view. A view's ID is
 * its data's ID. Subclasses need a constructor without arguments, so that a view
 * can be made from its class name and initialized afterwards.
 */
public abstract class AbstractView implements View {
	private String m_title;
	private ViewData m_data;

	/**
	 * Sets title and data, then lets the view show the new data.
	 */
	public void initialize(String title, ViewData data) {
		m_title = title;
		m_data = data;
		// Called after both fields are set, so the subclass sees the new title and data. This can
		// happen before createComponent.
		dataChanged();
	}

	public String getID() {
		// The ID is null until initialize sets data.
		return m_data != null ? m_data.getID() : null;
	}

	public String getTitle() {
		return m_title;
	}

	public ViewData getData() {
		return m_data;
	}

	public void setFocus() {
		Component c = getFocusComponent();
		// The focus is not requested when there is no focus component yet.
		if (c != null) c.requestFocusInWindow();
	}

	/**
	 * called when the data has been set; the component shows it, once created
	 */
	protected abstract void dataChanged();

	/**
	 * returns the component that takes the focus of this view
	 */
	protected abstract Component getFocusComponent();
}
