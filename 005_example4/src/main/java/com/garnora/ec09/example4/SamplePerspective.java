/*
 * Builds a perspective holding only the sample view, as an untitled standalone view that cannot be
 * closed, with the editor area hidden.
 */
package com.garnora.ec09.example4;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IViewLayout;

public class SamplePerspective implements IPerspectiveFactory {

	@Override
	public void createInitialLayout(IPageLayout layout) {
		// A ratio of 1 gives the view all of the space above the editor area.
		layout.addStandaloneView("com.garnora.ec09.example4.SampleView", false, IPageLayout.TOP, 1f, layout.getEditorArea());

		IViewLayout viewLayout = layout.getViewLayout("com.garnora.ec09.example4.SampleView");
		viewLayout.setCloseable(false);

		layout.setEditorAreaVisible(false);
	}

}
