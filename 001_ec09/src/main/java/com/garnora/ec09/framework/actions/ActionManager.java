package com.garnora.ec09.framework.actions;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * This class serves as an central device to manage menus and toolbars.
 * Actions may be registered with this manager. When defining actions
 * a menu as well as a toolbar location has to be specified.
 * Actions can be grouped by using the setID-property.<br/><br/>
 * Once actions are registered, several groups of actions may be shown
 * by using the {@link #setActive(String[])}-method,
 * that accepts an array of ID's to specify what groups to show.
 * In addition to that, menus and toolbars may be
 * shown or hidden dynamically.<br/><br/>
 * Aside from managing actions, {@link #getActions(String)} offers
 * the possibility to get access to all actions registered under
 * a certain ID.<br/><br/>
 * Dynamic menu/toolbar modifications can be made by calling
 * {@link #activate(String[])}, {@link #deActivate(String[])} or
 * {@link #setActive(String[])}.
 */
public class ActionManager {
	/**
	 * Insertion-ordered so sets are kept in the order they were first registered.
	 */
	private LinkedHashMap<String, ActionSet> m_actionSets = new LinkedHashMap<String, ActionSet>();
	private JMenuBar m_menuBar;
	private Container m_toolbarContainer;
	private ArrayList<ActionSet> m_currentSets = new ArrayList<ActionSet>();

	/**
	 * Constructor
	 * @param menuBar the menu bar
	 * @param toolbarContainer the toolbar container, may be null
	 */
	public ActionManager (JMenuBar menuBar, Container toolbarContainer) {
		m_menuBar = menuBar;
		m_toolbarContainer = toolbarContainer;
	}

	/**
	 * sets the menu bar to use
	 */
	public void setMenuBar (JMenuBar menuBar) {
		// The current sets' cached menus are taken off the old bar before it is replaced, and
		// re-activating the sets puts them onto the new one.
		String[] activeSetIDs = this.getActiveSetIDs();
		this.deActivate(activeSetIDs);
		m_menuBar = menuBar;
		this.activate(activeSetIDs);
	}

	/**
	 * sets the container to use for toolbars
	 */
	public void setToolbarContainer (Container toolbarContainer) {
		// The current sets' toolbars leave the old container before it is replaced.
		String[] activeSetIDs = this.getActiveSetIDs();
		this.deActivate(activeSetIDs);
		m_toolbarContainer = toolbarContainer;
		// Keeps the toolbar area from taking keyboard focus away from the content.
		if (m_toolbarContainer != null) m_toolbarContainer.setFocusable(false);
		this.activate(activeSetIDs);
	}

	/**
	 * returns an array of currently active setIDs
	 */
	public String[] getActiveSetIDs() {
		ArrayList<String> sets = new ArrayList<String>();
		for (ActionSet actionSet : m_currentSets) {
			sets.add(actionSet.getID());
		}
		// Returns an empty array when no set is active.
		return sets.toArray(new String[0]);
	}

	/**
	 * returns all actions having the specified setID
	 * @return an iterator of these actions
	 */
	public Iterator<Action> getActions (String setID) {
		ActionSet actionSet = m_actionSets.get(setID);
		if (actionSet != null) {
			return actionSet.getActions();
		}
		// An unknown ID yields an empty iterator rather than null.
		return new ArrayList<Action>().iterator();
	}

	/**
	 * Registeres an action with an specified ID and the target menu and toolbar where
	 * it will be shown. If one of these parameters is null, the action
	 * will not be shown.
	 * @param a the action to be registered
	 * @param setID the actions ID
	 * @param menuName the name of the menu to put the action into
	 * @param toolbarName the name of the toolbar to put the action into
	 */
	public void registerAction (Action a, String setID, String menuName, String toolbarName) {
		// Actions without a set ID are ignored and cannot be shown.
		if (setID == null) return;

		ActionSet actionSet = m_actionSets.get(setID);
		if (actionSet == null) {
			actionSet = new ActionSet(setID);
			m_actionSets.put(setID, actionSet);
		}
		// Menus and toolbars of a set are built once and cached, so actions added after the set
		// was first shown do not appear in them.
		actionSet.addAction(a, menuName, toolbarName);
	}

	/**
	 * Replaces the currently active sets with those listed in "setIDs"
	 * @param setIDs the actions sets to show
	 */
	public void setActive(String... setIDs) {
		// IDs are copied first because deActivate removes entries from m_currentSets, which would
		// break iteration over the live list.
		String[] curIDs = new String[m_currentSets.size()];
		int i = 0;
		for (ActionSet set : m_currentSets) curIDs[i++] = set.getID();
		this.deActivate(curIDs);
		this.activate(setIDs);
	}

	/**
	 * adds the actions within the listed sets to the currently
	 * active menu / toolbar
	 * @param setIDs the action sets to add
	 */
	public void activate (String... setIDs) {
		for (String id : setIDs) {
			// Unknown IDs and sets that are already active are skipped silently.
			ActionSet set = m_actionSets.get(id);
			if (set != null && !m_currentSets.contains(set)) {
				this.addElements(set);
				m_currentSets.add(set);
			}
		}
	}

	/**
	 * removes the actions within the listed sets from the currently
	 * active menu / toolbar
	 * @param setIDs the action sets to remove
	 */
	public void deActivate (String... setIDs) {
		for (String id : setIDs) {
			ActionSet set = m_actionSets.get(id);
			if (set != null) {
				this.removeElements(set);
				m_currentSets.remove(set);
			}
		}
	}

	/**
	 * Adds all actions to the containers (menu, toolbar...)
	 * @param set
	 */
	private void addElements (ActionSet set) {
		// The queued tasks lay out the bar and container of this call, which may be replaced before
		// they run.
		final JMenuBar menuBar = m_menuBar;
		final Container toolbarContainer = m_toolbarContainer;
		if (m_menuBar != null) {
			for(JMenu menu : set.getMenus()) {
				m_menuBar.add(menu);
			}
			// Layout and repaint are queued on the event dispatch thread so they run after the
			// structural change is complete.
			SwingUtilities.invokeLater(new Runnable() {
				public void run () {
					menuBar.doLayout();
					menuBar.repaint();
				}
			});
		}

		if (m_toolbarContainer != null) {
			// Queued before the toolbars are added, but it runs later on the event thread and so
			// lays out the added toolbars too.
			SwingUtilities.invokeLater(new Runnable() {
				public void run () {
					toolbarContainer.doLayout();
					toolbarContainer.repaint();
				}
			});
			for (final JToolBar toolbar : set.getToolbars()) {
				m_toolbarContainer.add(toolbar);
				SwingUtilities.invokeLater(new Runnable() {
					public void run () {
						toolbar.doLayout();
						toolbar.repaint();
					}
				});
			}
		}
	}

	/**
	 * removes all actions from the containers (menu, toolbar...)
	 * @param set
	 */
	private void removeElements (ActionSet set) {
		// The queued tasks lay out the bar and container of this call, which may be replaced before
		// they run.
		final JMenuBar menuBar = m_menuBar;
		final Container toolbarContainer = m_toolbarContainer;
		if (m_menuBar != null) {
			for (JMenu menu : set.getMenus()) {
				m_menuBar.remove(menu);
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run () {
					menuBar.doLayout();
					menuBar.repaint();
				}
			});
		}

		if (m_toolbarContainer != null) {
			for (JToolBar toolbar : set.getToolbars()) {
				m_toolbarContainer.remove(toolbar);
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run () {
					toolbarContainer.doLayout();
					toolbarContainer.repaint();
				}
			});
		}
	}

	/** A set of actions, grouped to a certain situation. */
	private static class ActionSet {
		private String m_id;
		/**
		 * Used as an insertion-ordered set. A repeated action is stored once here but is appended
		 * again to the menu and toolbar lists.
		 */
		private LinkedHashMap<Action, Action> m_actions = new LinkedHashMap<Action, Action>();
		private LinkedHashMap<String, ArrayList<Action>> m_menuActions = new LinkedHashMap<String, ArrayList<Action>>();
		private LinkedHashMap<String, ArrayList<Action>> m_toolbarActions = new LinkedHashMap<String, ArrayList<Action>>();
		private JMenu[] m_menus;
		private JToolBar[] m_toolbars;

		public ActionSet(String id) {
			m_id = id;
		}

		public String getID () {
			return m_id;
		}

		public void addAction (Action a, String menuName, String toolbarName) {
			m_actions.put(a, a);

			if (menuName != null) {
				ArrayList<Action> menuActions = m_menuActions.get(menuName);
				if (menuActions == null) {
					menuActions = new ArrayList<Action>();
					m_menuActions.put(menuName, menuActions);
				}
				menuActions.add(a);
			}

			if (toolbarName != null) {
				ArrayList<Action> toolbarActions = m_toolbarActions.get(toolbarName);
				if (toolbarActions == null) {
					toolbarActions = new ArrayList<Action>();
					m_toolbarActions.put(toolbarName, toolbarActions);
				}
				toolbarActions.add(a);
			}
		}

		public Iterator<Action> getActions () {
			return m_actions.values().iterator();
		}

		public JMenu[] getMenus () {
			// Built lazily and then reused, so removeElements removes the same instances that
			// addElements added.
			if (m_menus == null) {
				m_menus = new JMenu[m_menuActions.size()];
				int i=0;
				for (String menuName : m_menuActions.keySet()) {
					m_menus[i] = new JMenu(menuName);
					for (Action a : m_menuActions.get(menuName)) {
						m_menus[i].add(a);
					}
					i++;
				}
			}
			return m_menus;
		}

		public JToolBar[] getToolbars () {
			if (m_toolbars == null) {
				m_toolbars = new JToolBar[m_toolbarActions.size()];
				int i=0;
				for (String toolbarName : m_toolbarActions.keySet()) {
					m_toolbars[i] = new JToolBar(toolbarName);
					// Toolbars and their buttons are non-focusable so clicking them leaves
					// keyboard focus in the content.
					m_toolbars[i].setFocusable(false);
					m_toolbars[i].setFloatable(false);
					for (Action a : m_toolbarActions.get(toolbarName)) {
						JButton button = m_toolbars[i].add(a);
						button.setFocusable(false);
					}
					i++;
				}
			}
			return m_toolbars;
		}
	}
}
