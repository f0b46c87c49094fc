/*
 * Runs a named Swing action on the workbench's active view when this menu or toolbar action fires.
 * setInitializationData keeps the name from the extension's data, and run walks from the active
 * window to its page and part, acting only when that part is a SampleView.
 */
package com.garnora.ec09.example3.actions;

import com.garnora.ec09.example3.SampleView;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * Delegate class for swing actions: runs the Swing action named by the initialization data
 * (class="...SwingActionDelegate:Zoom in") on the active SampleView.
 */
public class SwingActionDelegate extends ActionDelegate implements IWorkbenchWindowActionDelegate, IExecutableExtension {
	private String m_actionName;

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
		// Without data the name stays null, and run then passes null on to the view.
		if (data!=null) {
			m_actionName = data.toString();
		}
	}

	@Override
	public void init(IWorkbenchWindow window) {
	}

	@Override
	public void run(IAction action) {
		//fire the action on the currently opened view
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// getActiveWorkbenchWindow gives null when the active shell is not a workbench window, and
		// a window may have no page, so each step can end the run quietly.
		if (activeWindow==null) {
			return;
		}
		IWorkbenchPage activePage = activeWindow.getActivePage();
		if (activePage==null) {
			return;
		}
		IWorkbenchPart activePart = activePage.getActivePart();
		// Any other active part, such as an editor or another view, is ignored.
		if (activePart instanceof SampleView) {
			((SampleView) activePart).runSwingAction(m_actionName);
		}
	}
}
