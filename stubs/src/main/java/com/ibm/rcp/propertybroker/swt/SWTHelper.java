/*
 * Stand-in for the client's property broker (com.ibm.rcp.propertybroker), which can't be had.
 * Only what example5 calls.
 */
package com.ibm.rcp.propertybroker.swt;

import org.eclipse.ui.IViewPart;

public class SWTHelper {
	/**
	 * returns the view's ID, with ":" and its secondary ID if it has one
	 */
	public static String getFullViewID(IViewPart view) {
		String secondaryId = view.getViewSite().getSecondaryId();
		return view.getViewSite().getId() + (secondaryId != null ? ":" + secondaryId : "");
	}
}
