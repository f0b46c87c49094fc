/*
 * Turns registry notifications about new action-set extensions into activation calls on a
 * SampleView.DynamicActionSetManager. For each added extension, the element name of each
 * configuration element is checked. The id of every `actionSet` element is passed to the manager's
 * actionSetRegistered, which decides whether that set is still waiting.
 */
package com.garnora.ec09.example4;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler;
import org.eclipse.core.runtime.dynamichelpers.IExtensionTracker;

final class DynamicActionSetExtensionHandler implements IExtensionChangeHandler {
	final SampleView.DynamicActionSetManager manager;

	DynamicActionSetExtensionHandler(SampleView.DynamicActionSetManager manager) {
		this.manager = manager;
	}

	public void addExtension(IExtensionTracker tracker, IExtension extension) {
		for (IConfigurationElement configElement : extension.getConfigurationElements()) {
			// Other kinds of element in the same extension are ignored.
			if ("actionSet".equals(configElement.getName())) {
				manager.actionSetRegistered(configElement.getAttribute("id"));
			}
		}
	}

	public void removeExtension(IExtension extension, Object[] objects) {
	}
}
