/*
 * Builds a perspective that holds only the sample view, with no title bar and not closeable,
 * filling the space above the hidden editor area at ratio 1.0.
 */
package com.garnora.ec09.example3;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IViewLayout;

public class SamplePerspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		layout.addStandaloneView("com.garnora.ec09.example3.SampleView", false, IPageLayout.TOP, 1.0f, layout.getEditorArea() );
		IViewLayout viewLayout = layout.getViewLayout("com.garnora.ec09.example3.SampleView");
		viewLayout.setCloseable(false);
		layout.setEditorAreaVisible(false);
	}
}
