package com.garnora.ec09.framework.views;

/**
 * Is notified by a {@link ViewManager} when the active view changes.
 */
public interface ViewActivationListener {
	/**
	 * called when the active view has changed
	 * @param newView the view that is now active, null when the last view was removed
	 * @param oldView the view that was active before, may be null
	 */
	public void activationChanged(View newView, View oldView);
}
