/*
 * Sets up the initial page layout with one standalone view that fills the page, cannot be closed,
 * and has no editor area.
 */
package com.garnora.ec09.example2;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IViewLayout;

public class SamplePerspective implements IPerspectiveFactory {

	@Override
	public void createInitialLayout(IPageLayout layout) {
		// A ratio of 1 placed at TOP of the editor area gives the view all the space; false hides
		// the view's title.
		layout.addStandaloneView(
				"com.garnora.ec09.example2.SampleView", 
				false, 
				IPageLayout.TOP, 
				1f, 
				layout.getEditorArea()
		);
		
		IViewLayout viewLayout = layout.getViewLayout("com.garnora.ec09.example2.SampleView");
		viewLayout.setCloseable(false);

		layout.setEditorAreaVisible(false);

		
	}

}
