/*
 * Base view that records its data bean in the ViewBeanRegistry under its view ID and secondary ID
 * when registerData is called, and removes that entry in dispose. setupNames copies a non-null
 * part name and content description from the bean, so getData must return a ViewBean or the cast
 * throws.
 */
package com.garnora.ec09.example5.ca;

import org.eclipse.ui.part.ViewPart;

public abstract class ComponentViewPart extends ViewPart implements IDataProvider {

	public ComponentViewPart() {
		System.out.println("Instantiating " + this.getClass().getName());
	}

	public void setupNames() {
		ViewBean bean = (ViewBean) getData();

		if (bean.getPartName() != null)
			setPartName(bean.getPartName());

		if (bean.getContentDescription() != null)
			setContentDescription(bean.getContentDescription());
	}

	public void registerData() {
		String viewID = getViewSite().getId();
		String secondaryId = getViewSite().getSecondaryId();
		PCSBean bean = getData();
		System.out.println(this.getClass().getName() + " registering " + viewID + "/" + secondaryId + " to " + bean);
		ViewBeanRegistry.getInstance().registerViewBean(viewID,
				secondaryId, bean);
	}

	@Override
	public void dispose() {
		String viewID = getViewSite().getId();
		String secondaryId = getViewSite().getSecondaryId();
		ViewBeanRegistry.getInstance().unregisterViewBean(viewID,
				secondaryId);
		super.dispose();
	}
}
