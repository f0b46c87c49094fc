package com.garnora.ec09.example4.actions;

import com.garnora.ec09.example4.SampleView;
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
 * Delegate class for swing actions: runs the Swing action named by the initialization data
 * (class="...SwingActionDelegate:Zoom in") on the active SampleView; a Swing popup action
 * (Windows) becomes a pulldown menu of its child actions.
 */
public class SwingActionDelegate extends ActionDelegate implements IWorkbenchWindowActionDelegate, IExecutableExtension, IWorkbenchWindowPulldownDelegate2, IMenuCreator {
	private String m_actionName;
	/**
	 * The menu bar's pulldown menu and the toolbar's, kept apart so that building one never
	 * disposes the other
	 */
	private Menu m_menu;
	private Menu m_controlMenu;

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
		if (data!=null) {
			m_actionName = data.toString();
		}
	}

	@Override
	public void init(IWorkbenchWindow window) {
	}

	/**
	 * returns the active part if it is a SampleView, else null
	 */
	private static SampleView activeView() {
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWindow==null) {
			return null;
		}
		IWorkbenchPage activePage = activeWindow.getActivePage();
		if (activePage==null) {
			return null;
		}
		IWorkbenchPart activePart = activePage.getActivePart();
		return activePart instanceof SampleView ? (SampleView) activePart : null;
	}

	@Override
	public void run(IAction action) {
		//fire the action on the currently opened view
		SampleView view = activeView();
		if (view!=null) {
			view.runSwingAction(m_actionName);
		}
	}

	@Override
	public Menu getMenu(Menu menu) {
		// Only the previous menu-bar menu is disposed here; the toolbar's m_controlMenu is left
		// alone.
		if (m_menu!=null) {
			m_menu.dispose();
		}
		return m_menu = createMenu(new Menu(menu));
	}

	@Override
	public Menu getMenu(Control parent) {
		if (m_controlMenu!=null) {
			m_controlMenu.dispose();
		}
		return m_controlMenu = createMenu(new Menu(parent));
	}

	/**
	 * Returns the menu if the Swing action is a popup action, whose children fill it each time it
	 * is shown; otherwise there is no pulldown menu.
	 */
	private Menu createMenu(Menu menu) {
		// A one-element array lets the Swing-thread runnable hand its result back; it stays null
		// without a view or when the lookup fails.
		final Action[] a = new Action[1];
		final SampleView view = activeView();
		if (view!=null) {
			try {
				// Swing actions are read on the Swing event thread
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						a[0] = view.swing_findAction(m_actionName);
					}
				});
			} catch (Exception e) {
				// A failed or interrupted lookup is only printed; a[0] stays null, so no pulldown
				// menu is returned.
				e.printStackTrace();
			}
		}
		// A null or non-popup action gets no pulldown: the new menu is disposed and null returned.
		if (!(a[0] instanceof PopupAction)) {
			menu.dispose();
			return null;
		}
		final PopupAction popupAction = (PopupAction) a[0];
		menu.addMenuListener(new MenuAdapter() {
			@Override
			public void menuShown(MenuEvent e) {
				// Items are rebuilt on every show, so the child actions are read afresh each time
				// the menu opens.
				Menu m = (Menu) e.widget;
				for (MenuItem item : m.getItems()) {
					item.dispose();
				}
				fillMenu(m, popupAction);
			}
		});
		return menu;
	}

	protected void fillMenu(Menu menu, final PopupAction popupAction) {
		// LinkedHashMap keeps the getChildActions order for the menu items; a child listed twice
		// gets only one item.
		final LinkedHashMap<Action, String> actionInfo = new LinkedHashMap<Action, String>();
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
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
		for (final Action a : actionInfo.keySet()) {
			// Each item looks up the active view when chosen, not when the menu was built.
			IAction swtAction = new org.eclipse.jface.action.Action(actionInfo.get(a)) {
				public void run() {
					//fire the action on the currently opened view
					SampleView view = activeView();
					if (view!=null) {
						view.runSwingAction(a);
					}
				}
			};
			// Index -1 appends the item at the end of the menu.
			new ActionContributionItem(swtAction).fill(menu, -1);
		}
	}
}
