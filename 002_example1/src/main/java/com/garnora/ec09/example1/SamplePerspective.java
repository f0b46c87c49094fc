/*
 * Sets up a perspective holding only the sample view, which cannot be closed, with the editor area
 * hidden.
 */
package com.garnora.ec09.example1;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IViewLayout;

public class SamplePerspective implements IPerspectiveFactory {
	public void createInitialLayout(IPageLayout layout) {
		// Ratio 1 above the editor area gives the view the full page, and false hides its title.
		layout.addStandaloneView("com.garnora.ec09.example1.SampleView", false, IPageLayout.TOP, 1, layout.getEditorArea());
		IViewLayout viewLayout = layout.getViewLayout("com.garnora.ec09.example1.SampleView");
		viewLayout.setCloseable(false);
		layout.setEditorAreaVisible(false);
	}
}
