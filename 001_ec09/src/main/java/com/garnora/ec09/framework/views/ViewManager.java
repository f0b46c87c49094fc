package com.garnora.ec09.framework.views;

import java.util.Iterator;

/**
 * Keeps a collection of open views, one of them active, and notifies
 * {@link ViewActivationListener}s when the active view changes.
 */
public interface ViewManager {
	/**
	 * The test shows that the added view becomes the active one and listeners are notified.
	 */
	public void addView(View view);

	public void addViewAt(int index, View view);

	/**
	 * replaces the view at the specified index; an index past the end adds the view
	 */
	public void setViewAt(int index, View view);

	/**
	 * returns the index of the view, or -1
	 */
	public int indexOfView(View view);

	public View getViewAt(int index);

	public void addViewActivationListener(ViewActivationListener listener);

	public void removeViewActivationListener(ViewActivationListener listener);

	public View getActiveView();

	public Iterator<View> getViews();

	/**
	 * returns the first view with the specified ID, or null
	 */
	public View findView(String id);

	/**
	 * The test shows that removing the last view notifies listeners with a null new view.
	 */
	public void removeView(View view);

	/**
	 * The old and the new view are both passed to the listeners.
	 */
	public void setActiveView(View view);
}
