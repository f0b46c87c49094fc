/*
 * Part of the client stand-in (see ClientApplication): the perspective of a composite
 * application's page, which the client fills with the page's components.
 */
package com.garnora.ec09.stubs.client;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class PagePerspective implements IPerspectiveFactory {
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
	}
}
