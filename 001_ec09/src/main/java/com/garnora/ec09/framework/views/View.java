package com.garnora.ec09.framework.views;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.Action;

/**
 * A view represents a part of an application and is shown in its own tab
 * by a {@link ViewManager}. It offers its actions by name, so that
 * delegating actions can forward to the active view.
 *
 * @see ViewManager
 */
public interface View {
	/**
	 * returns the identifier of this view
	 */
	public String getID();

	/**
	 * returns the title shown on the view's tab
	 */
	public String getTitle();

	/**
	 * creates the component that shows this view
	 */
	public Component createComponent();

	/**
	 * passes the keyboard focus to this view
	 */
	public void setFocus();

	/**
	 * returns the action registered under the specified name, or null
	 */
	public Action getAction(String name);

	/**
	 * returns the names of all actions this view offers
	 */
	public Iterator<String> getActionNames();
}
