package com.garnora.ec09.example5.actions;

import com.garnora.ec09.example5.SampleView;
import com.garnora.ec09.framework.actions.PopupAction;

import java.util.LinkedHashMap;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * Delegate class for swing popup actions
 */
public class SwingActionDelegate extends ActionDelegate implements IWorkbenchWindowActionDelegate, IExecutableExtension, IWorkbenchWindowPulldownDelegate2, IMenuCreator {
	private String m_actionName;
	// the menu bar's pulldown menu and the toolbar's, kept apart so that building one never
	// disposes the other
	private Menu m_menu;
	private Menu m_controlMenu;
	
	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
		// The name comes from the executable extension data; without it m_actionName stays null.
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
		if (activeWindow==null) {
			return;
		}
		IWorkbenchPage activePage = activeWindow.getActivePage();
		if (activePage==null) {
			return;
		}
		
		IWorkbenchPart activePart = activePage.getActivePart();
		// Does nothing unless the active part is a SampleView.
		if (!(activePart instanceof SampleView)) {
			return;
		}

		((SampleView) activePart).runSwingAction(m_actionName);
	}
	
	private Action findMenuAction() {
		//find the action on the currently opened view		
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWindow==null) {
			return null;
		}
		IWorkbenchPage activePage = activeWindow.getActivePage();
		if (activePage==null) {
			return null;
		}
		
		final IWorkbenchPart activePart = activePage.getActivePart();
		if (!(activePart instanceof SampleView)) {
			return null;
		}
		
		// One-element array so the Swing-thread runnable can pass its result back.
		final Action result[] = new Action[1];
		
		try {
			// Swing actions are read on the Swing event thread; the caller blocks until it
			// finishes. Any failure only prints a stack trace and yields null.
			SwingUtilities.invokeAndWait(new Runnable() {

				@Override
				public void run() {
					result[0] = ((SampleView) activePart).swing_findAction(m_actionName);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result[0];
	}
	
	@Override
	public Menu getMenu(Menu menu) {
		Action a = findMenuAction();
		if (a instanceof PopupAction) {
			// setMenu disposes the previously built menu and hands back the new one to keep.
			m_menu = setMenu(m_menu, new Menu(menu));
			initMenu(m_menu);
			return m_menu;
		}
		else {
			// Non-popup or missing actions yield no pulldown menu.
			m_menu = setMenu(m_menu, null);
			return null;
		}
	}

	@Override
	public Menu getMenu(Control parent) {
		Action a = findMenuAction();
		if (a instanceof PopupAction) {
			m_controlMenu = setMenu(m_controlMenu, new Menu(parent));
			initMenu(m_controlMenu);
			return m_controlMenu;
		}
		else {
			m_controlMenu = setMenu(m_controlMenu, null);
			return null;
		}
	}

	protected void initMenu(Menu menu) {
		menu.addMenuListener(new MenuAdapter() {
			@Override
			public void menuShown(MenuEvent e) {
				// Items are rebuilt every time the menu is shown so they reflect the current child
				// actions of the part active now; the workbench may keep this menu across part switches.
				Menu m = (Menu) e.widget;
				//dispose last sub menu items
				MenuItem[] items = m.getItems();
				for (int i = 0; i < items.length; i++) {
					items[i].dispose();
				}
				Action a = findMenuAction();
				if (a instanceof PopupAction) {
					fillMenu(m, (PopupAction) a);
				}
			}
		});
	}

	protected void fillMenu(Menu menu, final PopupAction popupAction) {
		// Linked map keeps the child actions in their Swing order for the menu.
		final LinkedHashMap<Action, String> actionInfo = new LinkedHashMap<Action, String>();
		try {
			SwingUtilities.invokeAndWait(new Runnable() {

				@Override
				public void run() {
					//read the child actions in the swing event queue
					for (Action childAction : popupAction.getChildActions()) {
						actionInfo.put(childAction, (String) childAction.getValue(Action.NAME));
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If reading the children failed, the map is empty and the menu stays empty.
		if (actionInfo.size()>0) {
			for (final Action a : actionInfo.keySet()) {
				
				IAction swtAction = new org.eclipse.jface.action.Action(actionInfo.get(a)) {

					public void run() {
						//fire the action on the currently opened view		
						IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
						if (activeWindow==null) {
							return;
						}
						IWorkbenchPage activePage = activeWindow.getActivePage();
						if (activePage==null) {
							return;
						}
						
						IWorkbenchPart activePart = activePage.getActivePart();
						if (!(activePart instanceof SampleView)) {
							return;
						}

						((SampleView) activePart).runSwingAction(a);
					}
					
				};
				
				//the sub menu item
				new ActionContributionItem(swtAction).fill(menu, -1);
			}
		}
	}
	
	private static Menu setMenu(Menu oldMenu, Menu menu) {
		if (oldMenu != null)
			oldMenu.dispose();

		return menu;
	}
}
