/*
 * Shows each View in its own tab of a tabbed pane and tells ViewActivationListeners when the
 * active view changes. addView and addViewAt create an unselected tab, record it in m_views, then
 * select it through setActiveView, which triggers the change listener. Removing a tab fires the
 * container listener, which drops the tab's entry. m_formerActiveView holds the last view
 * announced, so listeners receive both the new and the previous view.
 */
package com.garnora.ec09.framework.application;

import com.garnora.ec09.framework.views.View;
import com.garnora.ec09.framework.views.ViewActivationListener;
import com.garnora.ec09.framework.views.ViewManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is an application class that offers the possibility
 * to show a collection of view instances. A view represents a part
 * of an application and is shown in its own tab. This
 * class keeps track of the currently open views and notifies
 * registered {@link ViewActivationListener}s about changes in
 * the application's state.
 *
 * @see View
 * @see ViewActivationListener
 * @see ViewManager
 */
public abstract class MultiViewApplication extends MultiTabsApplication implements ViewManager {
	
	@Override
	protected Container createContentPane() {
		// startup() calls this only after construction, so both listener fields are already set
		// when they are attached here.
		JTabbedPane pane = new JTabbedPane();
		pane.addChangeListener(m_tabsChangeListener);
		pane.addContainerListener(m_tabsRemovedListener);
		
		return pane;
	}

	@Override
	protected void configureInternalContentPane(Object owner, Container contentPane) {
		// A View's own component fills the tab's content pane; any other owner keeps the default
		// configuration.
		if (owner instanceof View) {
			contentPane.setLayout(new BorderLayout());
			contentPane.add(((View)owner).createComponent(), BorderLayout.CENTER);
		}
		else {
			super.configureInternalContentPane(owner, contentPane);
		}
	}

	private ArrayList<ViewActivationListener> m_viewListeners = new ArrayList<ViewActivationListener>();
	/**
	 * The LinkedHashMap makes getViews and findView walk views in registration order, which can
	 * differ from tab order after addViewAt.
	 */
	private HashMap<JComponent, View> m_views = new LinkedHashMap<JComponent, View>();
	private View m_formerActiveView = null;

	/**
	 * this listener unregisters the view of a removed tab and notifies
	 * registered listeners when the last tab has been removed
	 */
	private ContainerListener m_tabsRemovedListener = new ContainerAdapter() {
		public void componentRemoved(ContainerEvent evt) {
			// Removing the last tab leaves no selection, so the change listener stays silent;
			// listeners are told here with a null new view.
			if (getTabCount() == 0) {
				if (m_formerActiveView != null) {
					for (ViewActivationListener l : getViewActivationListeners()) {
						l.activationChanged(null, m_formerActiveView);
					}
					m_formerActiveView = null;
				}
			}
			JComponent tab = (JComponent) evt.getChild();
			// Unregistering comes after the count check, so views are dropped whether or not the
			// pane has emptied.
			unRegisterView(tab, getView(tab));
		}
	};

	/**
	 * notify registered listeners that active view has changed
	 */
	private ChangeListener m_tabsChangeListener = new ChangeListener() {
		public void stateChanged(ChangeEvent evt) {
			View newView = null;
			JComponent tab = getSelectedTab();

			if (tab != null) {
				newView = getView(tab);
				// Reselecting the same view causes no second notification. A tab that is not yet
				// registered yields null, which also skips notification.
				if (newView != null && !newView.equals(m_formerActiveView)) {
					newView.setFocus();
					for (ViewActivationListener l : getViewActivationListeners()) {
						l.activationChanged(newView, m_formerActiveView);
					}
				}
				m_formerActiveView = newView;
			}
		}
	};

	///////////////////////////////////////////////////////////////
	/// INTERNAL BOOKKEEPING
	///////////////////////////////////////////////////////////////

	private void registerView (JComponent tab, View view) {
		m_views.put(tab, view);
	}

	private void unRegisterView (JComponent tab, View view) {
		m_views.remove(tab);
	}

	private View getView (JComponent tab) {
		return m_views.get(tab);
	}

	private JComponent findTab (View view) {
		for (JComponent tab : this.getAllInternalTabs()) {
			View v = this.getView(tab);
			if (v != null) {
				if (v.equals(view)) return tab;
			}
		}
		return null;
	}

	///////////////////////////////////////////////////////////////
	/// ViewManager IMPL
	///////////////////////////////////////////////////////////////

	public void addView (View view) {
		// The tab is added unselected because selecting it now would fire the change listener
		// before registerView, when getView still returns null.
		JComponent tab = this.addNewTab(view.getTitle(), view, false);
		this.registerView(tab, view);
		this.setActiveView(view);
	}

	public void addViewAt (int index, View view) {
		JComponent tab = this.addNewTabAt(index, view.getTitle(), view, false);
		this.registerView(tab, view);
		this.setActiveView(view);
	}

	public void setViewAt (int index, View view) {
		if (index < 0)
			throw new IllegalArgumentException("MultiViewApplication: Specified index is out of range!");

		// An index past the end appends the view; for example, setViewAt(5, v) with 3 tabs places
		// v at index 3.
		if (index >= this.getTabCount()) {
			this.addView(view);
			return;
		}

		View oldView = this.getViewAt(index);
		// Only the same instance counts as unchanged: its title is refreshed and it is reselected;
		// an equal but distinct view replaces the tab.
		if (oldView != view) {
			this.removeTabAt(index);
			this.addViewAt(index, view);
		}
		else {
			this.setTitleAt(index, view.getTitle());
			this.setActiveView(view);
		}
	}

	public int indexOfView (View view) {
		JComponent[] tabs = this.getAllInternalTabs();
		for (int i=0; i<tabs.length; i++) {
			View v = this.getView(tabs[i]);
			if (v != null) {
				if (v.equals(view)) return i;
			}
		}
		return -1;
	}

	public View getViewAt (int index) {
		return this.getView(this.getTabAt(index));
	}

	public void addViewActivationListener (ViewActivationListener listener) {
		// A listener that is already registered is not added a second time, so it is notified once
		// per change.
		if (!m_viewListeners.contains(listener)) m_viewListeners.add(listener);
	}

	public void removeViewActivationListener (ViewActivationListener listener) {
		m_viewListeners.remove(listener);
	}

	private ViewActivationListener[] getViewActivationListeners () {
		// Listeners are notified from a copy, so one may add or remove listeners during a
		// callback.
		return m_viewListeners.toArray(new ViewActivationListener[0]);
	}

	public View getActiveView() {
		// With no tab selected this looks up null, which returns null.
		return this.getView(this.getSelectedTab());
	}

	public Iterator<View> getViews() {
		return m_views.values().iterator();
	}

	public View findView (String id) {
		for (Iterator<View> views = this.getViews(); views.hasNext();) {
			View view = views.next();
			// id must not be null, or equals throws.
			if (id.equals(view.getID())) return view;
		}
		return null;
	}

	public void removeView (View view) {
		JComponent tab = this.findTab(view);
		if (tab != null) this.removeTab(tab);
	}

	public void setActiveView(View view) {
		JComponent tab = this.findTab(view);
		if (tab != null) {
			this.setSelectedTab(tab);
			// trigger state change to cause notification of listeners
			// if view is alone, because no tabchange event will come...
			if (this.getTabCount() == 1)	m_tabsChangeListener.stateChanged(null);
		}
	}
}
