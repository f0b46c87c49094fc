package com.garnora.ec09.framework.application;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Subclass of application that puts multiple tabs into the content pane.
 */
public abstract class MultiTabsApplication extends AbstractApplication {

	/**
	 * A per-instance key, so this property cannot collide with other client properties and
	 * resolves only for tabs built by this instance.
	 */
	private Object CONTENT_PANE_KEY = new Object();

	@Override
	protected Container createContentPane() {
		return new JTabbedPane();
	}

	// //////////////////////////////////////////////////////////////

	/**
	 * @return the number of tabs
	 */
	public int getTabCount() {
		Component contentPane = this.getContentPane(); 
		if (contentPane instanceof JTabbedPane) {
			return ((JTabbedPane) contentPane).getTabCount();
		}
		return 0;
	}

	/**
	 * Returns the content pane of the tab associated with specified owner
	 * @param owner a user object
	 * @return the content pane or null
	 */
	public Container getInternalContentPane(Object owner) {
		JComponent tab = getInternalTab(owner);
		if (tab != null)
			return getInternalContentPane(tab);
		return null;
	}

	/**
	 * @return the content pane associated with specifed tab.
	 */
	public Container getInternalContentPane(JComponent tab) {
		if (tab != null) {
			return (Container) tab.getClientProperty(CONTENT_PANE_KEY);
		}
		return null;
	}

	/**
	 * @return the tab associated with specified owner
	 */
	public JComponent getInternalTab(Object owner) {
		Component contentPane = this.getContentPane();
		if (contentPane instanceof JTabbedPane) {
			int count = ((JTabbedPane) contentPane).getTabCount();
			for (int i = 0; i < count; i++) {
				// Every tab in the tabbed pane is assumed to be a JComponent.
				JComponent tab = (JComponent) ((JTabbedPane) contentPane).getComponentAt(i);
				// owner must be non-null. Tabs without an owner never match, and the first tab
				// with an equal owner wins.
				if (owner.equals(this.getUserObject(tab))) {
					return tab;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * @return the owner of specified tab
	 */
	public Object getUserObject(JComponent tab) {
		// The application instance itself is the client-property key for the owner.
		return tab.getClientProperty(this);
	}

	/**
	 * Returns all internal tabs
	 */
	public JComponent[] getAllInternalTabs() {
		Component contentPane = this.getContentPane();
		if (contentPane instanceof JTabbedPane) {
			int count = ((JTabbedPane) contentPane).getTabCount();
			JComponent[] tabs = new JComponent[count];
			for (int i = 0; i < count; i++) {
				tabs[i] = (JComponent) ((JTabbedPane) contentPane).getComponentAt(i);
			}
			return tabs;
		}
		return new JComponent[0];
	}

	/**
	 * Gets the tab at specified index
	 * @param index
	 * @exception IllegalArgumentException if index is out of range
	 */
	public JComponent getTabAt(int index) {
		if (index < 0 || index >= this.getTabCount()) {
			throw new IllegalArgumentException("MultiTabsApplication: Specified index is out of range!");
		}
		// Copies all tabs on every call; the range check above guards the array index.
		return this.getAllInternalTabs()[index];
	}

	/**
	 * returns the selected tab
	 */
	public JComponent getSelectedTab() {
		Component contentPane = this.getContentPane();
		if (contentPane instanceof JTabbedPane) {
			return (JComponent) ((JTabbedPane) contentPane).getSelectedComponent();
		}
		return null;
	}

	/**
	 * selects the specified tab in the JTabbedPane
	 */
	public void setSelectedTab(JComponent tab) {
		Component contentPane = this.getContentPane();
		if (contentPane instanceof JTabbedPane) {
			((JTabbedPane) contentPane).setSelectedComponent(tab);
		}
	}
	
	/**
	 * Removes the specified component
	 */
	public void removeTab (JComponent tab) {
		Component contentPane = this.getContentPane();
		if (contentPane instanceof JTabbedPane) {
			int i = ((JTabbedPane) contentPane).indexOfComponent(tab);
			if (i != -1) {
				((JTabbedPane) contentPane).removeTabAt(i);
			}
		}
	}

	/**
	 * Removes the specified tab
	 */
	public void removeTabAt (int index) {
		Component contentPane = this.getContentPane();
		if (contentPane instanceof JTabbedPane) {
			((JTabbedPane) contentPane).removeTabAt(index);
		}		
	}

	// //////////////////////////////////////////////////////////////

	@Override
	protected void installContentPane(Component window, Container contentPane) {
		super.installContentPane(window, contentPane);

		// The field is set before installInitialTabs runs, so initial tabs can be added. Any
		// content pane that is not a tabbed pane is rejected.
		if (contentPane instanceof JTabbedPane) {
			this.installInitialTabs();
		}
		else {
			throw new RuntimeException("Unknown type of content pane");
		}
	}

	protected void installInitialTabs() {
	}

	/**
	 * Adds a user object and a new tab at the end of the tabs
	 * @param tabName
	 * @param owner
	 * @param select
	 * @return a new tab
	 */
	public JComponent addNewTab(String tabName, Object owner, boolean select) {
		return this.addNewTabAt(this.getTabCount(), tabName, owner, select);
	}

	/**
	 * Adds a user object and a new tab at the end of the tabs
	 * @param tabName
	 * @param owner
	 * @return a new tab
	 */
	public JComponent addNewTab(String tabName, Object owner) {
		return this.addNewTab(tabName, owner, true);
	}

	/**
	 * Adds a user object and a new tab at the specified index
	 * @param index
	 * @param tabName
	 * @param owner
	 * @param select
	 * @return a new tab
	 */
	public JComponent addNewTabAt(int index, String tabName, Object owner, boolean select) {
		// An index past the end appends instead of failing.
		if (index < 0) {
			throw new IllegalArgumentException("MultiTabsApplication: Specified index has to be greater than 0!");
		}

		// The tab is fully built, with its content pane, before insertion, because insertion may
		// fire selection listeners.
		JComponent tab = this.createTab(tabName, owner);
		this.configureTab(tab, owner);
		if (index >= this.getTabCount()) {
			this.addTab(tabName, tab, owner, select);
		}
		else {
			this.addTabAt(index, tabName, tab, owner, select);
		}
		
		return tab;
	}

	/**
	 * Adds a user object and a new tab at the specified index
	 * @param index
	 * @param tabName
	 * @param owner
	 * @return a new tab
	 */
	public JComponent addNewTabAt(int index, String tabName, Object owner) {
		return this.addNewTabAt(index, tabName, owner, true);
	}

	/**
	 * Creates a tab. Override to change the created tab.
	 */
	protected JComponent createTab (String tabName, Object owner) {
		return new JPanel(new BorderLayout());
	}

	/**
	 * configures the specified new tab. Override to change the configuration.
	 */
	protected void configureTab(JComponent tab, Object owner) {
		Container contentPane = this.createInternalContentPane(owner);
		this.configureInternalContentPane(owner, contentPane);
		
		tab.add(contentPane, BorderLayout.CENTER);		
		// Stored under CONTENT_PANE_KEY so getInternalContentPane can look it up later.
		tab.putClientProperty(this.CONTENT_PANE_KEY, contentPane);
	}

	/**
	 * Creates the contentPane. Override to change the created Container.
	 * @return the created contentPane. Default implementation uses a JPanel,
	 */
	protected Container createInternalContentPane (Object owner) {
		return new JPanel();
	}
	
	/**
	 * Configure the tab's content pane.
	 * Default implementation does nothing.
	 * @param contentPane the content pane
	 */
	protected void configureInternalContentPane(Object owner, Container contentPane) {
	}
	
	/**
	 * Adds a user object to the specified tab and adds a new tab.
	 * @param tabName
	 * @param tab
	 * @param owner
	 * @param select 
	 */
	public void addTab(String tabName, JComponent tab, Object owner, boolean select) {
		this.addTabAt(this.getTabCount(), tabName, tab, owner, select);
	}

	/**
	 * Adds a user object to the specified tab and adds a new tab.
	 * @param index the index to add the tab at
	 * @param tabName
	 * @param tab
	 * @param owner
	 * @param select
	 */
	public void addTabAt(int index, String tabName, JComponent tab, Object owner, boolean select) {
		if (index < 0) {
			throw new IllegalArgumentException("MultiTabsApplication: Specified index has to be greater than 0!");
		}

		Component contentPane = this.getContentPane();
		if (contentPane instanceof JTabbedPane) {
			// The owner is set before insertion so listeners fired by the insertion can read it.
			tab.putClientProperty(this, owner);
			if (index >= this.getTabCount()) {
				((JTabbedPane) contentPane).addTab(this.formatTabTitle(tabName), tab);
			}
			else {
				((JTabbedPane) contentPane).insertTab(this.formatTabTitle(tabName), null, tab, null, index);
			}
			if (select) {
				((JTabbedPane) contentPane).setSelectedComponent(tab);
			}
		}
		else {
			throw new RuntimeException("Unknown type of content pane");
		}
	}

	/**
	 * Format tab title. Default implementation cuts off the tab title if the title is
	 * longer than 25 characters.
	 */
	protected String formatTabTitle(String title) {
		// Keeps the end of the title. For example, a 30-character title becomes "..." plus its
		// last 22 characters, 25 characters in all.
		if (title.length() > 25) {
			return "..." + title.substring(title.length() - 22, title.length());
		}
		else {
			return title;
		}
	}

	/**
	 * sets the title at the specified index
	 * @param index
	 * @param title
	 */
	public void setTitleAt (int index, String title) {
		// Reads the field directly, so this throws if startup has not installed a tabbed pane.
		if (!(contentPane instanceof JTabbedPane)) throw new RuntimeException("Unknown type of content pane");
		((JTabbedPane)contentPane).setTitleAt(index, this.formatTabTitle(title));
	}

	/**
	 * Adds a user object to the specified tab and adds a new tab.
	 * @param tabName
	 * @param tab
	 * @param owner
	 */
	public void addTab(String tabName, JComponent tab, Object owner) {
		this.addTab(tabName, tab, owner, true);
	}

	/**
	 * Adds a user object to the specified tab and adds a new tab.
	 * @param index the index to add the tab at
	 * @param tabName
	 * @param tab
	 * @param owner
	 */
	public void addTabAt(int index, String tabName, JComponent tab, Object owner) {
		this.addTabAt(index, tabName, tab, owner, true);
	}
}
